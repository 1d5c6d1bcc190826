// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry
// serves here.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/**
 * Receives the picked time when the user confirms the dialog.
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
