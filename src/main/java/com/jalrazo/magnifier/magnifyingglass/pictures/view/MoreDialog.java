/*
 * Shows a small action dialog for one Picture and hands every tap on it to a
 * PictureActionPresenter. Construction inflates the layout, wires the outer layout plus the delete
 * and edit views to one shared listener, and only then builds the presenter from the activity,
 * this dialog, the picture and the result launcher. Taps reach the presenter as view ids. The
 * presenter can end the dialog through close(), which dismisses it only while it is showing, so a
 * repeated close does nothing.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures.view;

import picturepresenter.PictureActionPresenter;

import pictureview.DismissableView;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseDialog;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;

public class MoreDialog extends BaseDialog implements DismissableView {

    private Activity activity;
    private ActivityResultLauncher<IntentSenderRequest> resultLauncher;
    private Picture picture;
    private RelativeLayout layout;
    private TextView delete;
    private TextView edit;
    private PictureActionPresenter presenter;

    /**
     * Everything is built here, so the dialog is ready to show once the constructor returns;
     * resultLauncher is only kept to pass on to the presenter.
     */
    public MoreDialog(Activity activity, Picture picture, ActivityResultLauncher<IntentSenderRequest> resultLauncher) {
        super(activity);
        this.activity = activity;
        this.picture = picture;
        this.resultLauncher = resultLauncher;
        init();
    }

    @Override
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new PictureActionPresenter(activity, this, picture, resultLauncher);
    }

    private void initViews() {
        setContentView(R.layout.item_pictures_more);
        layout = findViewById(R.id.layout);
        layout.setOnClickListener(clickListener);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(clickListener);
        edit = findViewById(R.id.edit);
        edit.setOnClickListener(clickListener);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when initViews attaches it. presenter is read only at click time, after initPresenter has
     * set it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };
}
