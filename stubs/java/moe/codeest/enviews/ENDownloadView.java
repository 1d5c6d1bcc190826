// Stand-in for ENViews (moe.codeest.enviews), which no registry serves here. It keeps the loading
// state only; the player's own loading view draws the animation.
package moe.codeest.enviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Loading indicator: idle (STATE_PRE) until start(), running until reset(). */
public class ENDownloadView extends View {

    public static final int STATE_PRE = 0;
    public static final int STATE_DOWNLOADING = 1;

    private int state = STATE_PRE;

    public ENDownloadView(Context context) {
        super(context);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentState() {
        return state;
    }

    public void start() {
        state = STATE_DOWNLOADING;
    }

    public void reset() {
        state = STATE_PRE;
    }
}
