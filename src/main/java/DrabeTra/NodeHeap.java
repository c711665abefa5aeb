package DrabeTra;

import java.util.PriorityQueue;

/**
 * Huffman nodes by weight, lightest first; it starts with a leaf for each symbol whose weight is
 * not zero. Code 132: fewer than two such symbols, so there is no tree to build.
 */
public class NodeHeap {
    public int size;
    /**
     * Equal weights are ordered by symbol, so the poll order, and with it the tree, is always the
     * same.
     */
    private final PriorityQueue<HuffmanNode> nodes = new PriorityQueue<HuffmanNode>(
            (a, b) -> a.weight != b.weight ? Integer.compare(a.weight, b.weight) : Integer.compare(a.symbol, b.symbol));

    public NodeHeap(short[] weights, int count) throws ConfigException {
        for (int i = 0; i < count; i++)
            if (weights[i] != 0)
                add(new HuffmanNode(i, weights[i] & 0xFFFF));
        // size now counts the symbols with a weight that is not zero.
        if (size < 2)
            throw new ConfigException(132, "Trivial heap: fewer than two symbols.");
    }

    public HuffmanNode poll() {
        size--;
        return nodes.poll();
    }

    public void add(HuffmanNode node) {
        size++;
        nodes.add(node);
    }
}
