package DrabeTra;

/**
 * A node of a Huffman tree: a leaf for one symbol, or the join of two subtrees weighing their sum.
 */
public class HuffmanNode {
    /**
     * -1 marks a join node, since the join constructor never sets a symbol.
     */
    public int symbol = -1;
    public int weight;
    private HuffmanNode left;
    private HuffmanNode right;

    public HuffmanNode(int symbol, int weight) {
        this.symbol = symbol;
        this.weight = weight;
    }

    public HuffmanNode(HuffmanNode left, HuffmanNode right) {
        this.left = left;
        this.right = right;
        // For example, leaves weighing 3 and 5 join into a node weighing 8.
        this.weight = left.weight + right.weight;
    }

    /**
     * Gives each leaf below this node its depth as its code length.
     */
    public void assignLengths(byte[] lengths, int depth) {
        // A node without a left child is a leaf. Join nodes always have both children.
        if (left == null) {
            // lengths needs room for every symbol index. The byte cast keeps depths up to 127
            // positive.
            lengths[symbol] = (byte) depth;
        } else {
            left.assignLengths(lengths, depth + 1);
            right.assignLengths(lengths, depth + 1);
        }
    }
}
