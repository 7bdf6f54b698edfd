// Stand-in for uk.co.deanwild.materialshowcaseview.ShowcaseConfig (com.github.deano2390:MaterialShowcaseView),
// which is not served here. Settings a sequence gives each of its items.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay = -1;

    public ShowcaseConfig() {
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
