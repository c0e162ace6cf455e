package app.theme;

/** Styleable attribute ids. */
public abstract class ThemeAttrs {
    /**
     * Single-entry array, so the one attribute read through it sits at index 0.
     */
    public static final int[] attrs = {2130969018};
}
