package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for materialshowcaseview (not served here): the settings a sequence gives its hints;
 * here only the delay before each hint shows.
 */
public class ShowcaseConfig {

    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
