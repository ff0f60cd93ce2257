package net.fenlatro.bitrebel;

public class Spawn {
    int x;
    int y;
    String type;
    Factory.MovementPattern pattern;
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal spawns hash alike. For example, x 0, y 0
        // with null type and pattern gives 199927.
        return (((((x + 91) * 13 + y) * 13) + (type != null ? type.hashCode() : 0)) * 13) + (pattern != null ? pattern.hashCode() : 0);
    }
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // The exact class must match, so a subclass instance is never equal to a Spawn.
        if (o != null && getClass() == o.getClass()) {
            Spawn other = (Spawn) o;
            if (x == other.x && y == other.y
                    && (type == null ? other.type == null : type.equals(other.type))
                    && pattern == other.pattern
                    ) {
                result = true;
            }
        }
        return result;
    }
}
