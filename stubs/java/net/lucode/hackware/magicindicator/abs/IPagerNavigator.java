// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves here.
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows: it receives the ViewPager's page events and is told when it has
 * been added to its MagicIndicator.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called once the navigator view has been added to a MagicIndicator: build the views here. */
    void onAttachToMagicIndicator();
}
