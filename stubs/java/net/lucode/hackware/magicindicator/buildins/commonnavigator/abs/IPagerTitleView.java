// Replacement of the MagicIndicator library (net.lucode.hackware.magicindicator), written for this
// project: a title of a CommonNavigator, told when it is selected and how far it is entered or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 (fully current) to 1 (fully left). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 (not current) to 1 (fully current). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
