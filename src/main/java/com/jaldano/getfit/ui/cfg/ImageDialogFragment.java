/*
 * Title-less menu dialog offering camera capture or picking an existing image. Both actions start
 * through the host activity's startActivityForResult, so results return to that activity under
 * UsercfgActivity's request codes rather than to this fragment. Each action ends by simulating a
 * cancel click, and onClick then dismisses the dialog.
 */
package com.jaldano.getfit.ui.cfg;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.compat.util.CompatUtil;
import com.jaldano.getfit.R;

import java.io.File;

import org.zenvero.library.base.AbsDialog;

public class ImageDialogFragment extends AbsDialog implements View.OnClickListener {
    private TextView txtCapture, txtChooseImg, txtCancel;

    /**
     * Wires all three rows to the one click handler, which tells them apart by identity.
     */
    private void assignViews(View rootView) {
        txtCapture = rootView.findViewById(R.id.txtCapture);
        txtChooseImg = rootView.findViewById(R.id.txtChooseImg);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        txtCapture.setOnClickListener(this);
        txtChooseImg.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_dialog, container, false);
        assignViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == txtCapture) {
            openCapture();
        } else if (v == txtChooseImg) {
            openPhotoAlbum();
        }
        dismiss();
    }

    private void openPhotoAlbum() {
        // Result arrives in the activity's onActivityResult with request code
        // REQUEST_CODE_PHOTO_ALBUM.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, UsercfgActivity.REQUEST_CODE_PHOTO_ALBUM);
        // performClick re-enters onClick with txtCancel, which only dismisses.
        txtCancel.performClick();
    }

    private void openCapture() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes to UsercfgActivity.IMG_PATH; the result comes back with request code
        // REQUEST_CODE_CAMERA_CAPTURE.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CompatUtil.getUriForFile(getActivity(), new File(UsercfgActivity.IMG_PATH)));
        getActivity().startActivityForResult(intent, UsercfgActivity.REQUEST_CODE_CAMERA_CAPTURE);
        txtCancel.performClick();
    }
}
