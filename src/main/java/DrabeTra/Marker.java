package DrabeTra;

public interface Marker {
}
