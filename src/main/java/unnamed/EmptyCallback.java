/*
 * A DestroyCallback whose destroy notification does nothing.
 */
package unnamed;

public class EmptyCallback implements DestroyCallback {
    @Override
    public void onDestroy() {
    }
}
