/*
 * An immutable holder set only through the constructor. plateId is stored but has no getter, so
 * readers use only the name and the style.
 */
package com.ixnevex.matrixnum.bean;

/**
 * 板块标题行（MatrixTitleBinder），由 MatixDataBean 生成。
 */
public class TitleData {
    private int plateId;
    private String plate_name;
    private String style;

    public TitleData(int plateId, String plateName, String style) {
        this.plateId = plateId;
        this.plate_name = plateName;
        this.style = style;
    }

    public String getPlate_name() {
        return plate_name;
    }

    public String getStyle() {
        return style;
    }
}
