/*
 * What ProPresenter needs from the pro screen: which of the three rows is checked, plus a
 * highlight and a label for each row.
 */
package proview;

import android.app.Activity;

public interface ProView {

    Activity getActivity();

    boolean isFirstChecked();

    boolean isSecondChecked();

    boolean isThirdChecked();

    void highlightFirstRow();

    void setFirstLabel(String text);

    void highlightSecondRow();

    void setSecondLabel(String text);

    void highlightThirdRow();

    void setThirdLabel(String text);
}
