// Stand-in for the Android support library's ActionBar, over the platform ActionBar.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void show() {
        actionBar.show();
    }

    public void hide() {
        actionBar.hide();
    }
}
