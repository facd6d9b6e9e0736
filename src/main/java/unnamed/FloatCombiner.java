/*
 * Single-method contract that reduces two float values to one float.
 */
package unnamed;

public interface FloatCombiner {
    float combine(float first, float second);
}
