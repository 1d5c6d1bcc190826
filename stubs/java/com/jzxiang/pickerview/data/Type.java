// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry
// serves here.
package com.jzxiang.pickerview.data;

/**
 * Which wheels the picker shows. The app only asks for year and month.
 */
public enum Type {
    YEAR_MONTH
}
