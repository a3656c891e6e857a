/*
 * Bottom sheet that lets the user pick one photo from a four-column grid and send it. The
 * VideoViewModel is taken from the host activity, so this sheet works on the same instance as the
 * activity. The grid is filled from viewModel.getSelectedMedia(), and the adapter reports picks
 * through onSelect. Send uploads the last picked media with loadFile when the network is up, and
 * then the sheet is dismissed; Cancel only dismisses. useAnimation is read in onCreate, so
 * setAnimationEnabled must be called before the sheet is shown.
 */
package cn.udesk.udeskavssdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.photoselect.adapter.PhotosAdapter;
import cn.udesk.udeskavssdk.photoselect.decoration.GridSpacingItemDecoration;
import cn.udesk.udeskavssdk.photoselect.entity.LocalMedia;
import cn.udesk.udeskavssdk.ui.viewmodel.VideoViewModel;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

/**
 * 图片选择
 */
public class UdeskPhotoFragment extends BottomSheetDialogFragment implements View.OnClickListener, PhotosAdapter.OnSelectListener {
    public PhotosAdapter adapter;
    public VideoViewModel viewModel;
    /**
     * The last item the adapter passed to onSelect; it is sent only if isChecked() is true, and it
     * is cleared in onDestroyView.
     */
    public LocalMedia selectedMedia;
    /**
     * Read only in onCreate to pick the dialog style.
     */
    public boolean useAnimation = true;

    public UdeskPhotoFragment() {

    }

    public static UdeskPhotoFragment newInstance() {
        return new UdeskPhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the style with or without the enter and exit animation.
        if (useAnimation) {
            setStyle(STYLE_NO_FRAME, R.style.UdeskAVSDialogfragment);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.UdeskAVSDialogfragmentNoAnimation);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                // Opens the sheet fully expanded instead of at its peek height.
                dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    // A transparent window background leaves only the layout's own background
                    // visible.
                    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                    dialogWindow.setAttributes(lp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // If there is no activity, requireNonNull throws and the error is printed. viewModel
            // then stays null, so initViews fails on it and only prints that error too.
            viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(VideoViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_udesk_avs_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        try {
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_send).setOnClickListener(this);
            RecyclerView rvPhotos = view.findViewById(R.id.rv_photo);
            rvPhotos.setHasFixedSize(true);
            ((SimpleItemAnimator) Objects.requireNonNull(rvPhotos.getItemAnimator())).setSupportsChangeAnimations(false);
            rvPhotos.setLayoutManager(new GridLayoutManager(viewModel.getApplication(), 4));
            // Four columns with 2 dp of spacing, converted to pixels for this screen.
            rvPhotos.addItemDecoration(new GridSpacingItemDecoration(4, UdeskUtil.dip2px(viewModel.getApplication(), 2), false));
            adapter = new PhotosAdapter(getContext(), UdeskUtil.getScreenWidth(viewModel.getApplication()), UdeskUtil.getScreenHeight(viewModel.getApplication()), this);
            rvPhotos.setAdapter(adapter);
            adapter.setData(viewModel.getSelectedMedia());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.tv_cancel) {
                dismiss();
            } else if (id == R.id.tv_send) {
                // The upload is started before dismiss, while selectedMedia is still set.
                sendSelected();
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSelected() {
        try {
            // Nothing is sent when checkNetwork returns false, or when no item is selected or
            // checked.
            if (viewModel.checkNetwork()) {
                if (null != selectedMedia && selectedMedia.isChecked()) {
                    // An item with an empty path gets an error toast instead of an upload.
                    if (TextUtils.isEmpty(selectedMedia.getPath())) {
                        ToastUtils.showToast(viewModel.getApplication(), getString(R.string.udesk_avs_upload_image_error));
                    } else {
                        viewModel.loadFile(viewModel.getApplication(), selectedMedia.getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the previous pick and resultCode is not used, so only the last reported
     * item can be sent.
     */
    public void onSelect(LocalMedia localMedia, int resultCode) {
        selectedMedia = localMedia;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a pick does not outlive the view it was made in.
        selectedMedia = null;
        super.onDestroyView();
    }

    /**
     * Takes effect only if called before onCreate, where the style is chosen.
     */
    public void setAnimationEnabled(boolean enable) {
        this.useAnimation = enable;
    }

}
