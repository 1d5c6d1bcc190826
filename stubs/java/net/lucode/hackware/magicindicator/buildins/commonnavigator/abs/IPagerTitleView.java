// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of a CommonNavigator (implemented by a View).
 */
public interface IPagerTitleView {

    /** This title's page became the selected one. */
    void onSelected(int index, int totalCount);

    /** This title's page stopped being the selected one. */
    void onDeselected(int index, int totalCount);

    /**
     * The pager moves away from this title's page.
     *
     * @param leavePercent 0 = still fully on it, 1 = fully left
     * @param leftToRight  whether the pager moves towards higher positions
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * The pager moves onto this title's page.
     *
     * @param enterPercent 0 = not on it yet, 1 = fully on it
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
