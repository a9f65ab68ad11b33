/*
 * Supplies grid cells of fixed height, sized for four columns, for a list of Picture items. Views
 * are recycled through a ViewHolder stored as the view's tag. Images are loaded with Glide from
 * the picture's Uri string on API 29 and later, or from its file path before that. setPictures
 * replaces the whole list, and a null list shows as empty.
 */
package app.pictures.grid;

import app.magnifier.util.DisplayUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;
import com.bumptech.glide.Glide;

import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

    private List<Picture> pictures;
    private LayoutInflater inflater;
    private int itemSize;

    public PictureGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Screen width minus two 15dp side margins and three 10dp gaps, divided by four with
        // integer truncation. Example: 1080 px at 3x density gives (1080 - 90 - 90) / 4 = 225 px.
        // This is computed once here, so a later change of screen width is not picked up by this
        // adapter.
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(15) * 2 - DisplayUtils.dpToPx(10) * 3) / 4;
    }

    @Override
    public Picture getItem(int position) {
        if (pictures == null) {
            return null;
        }
        return pictures.get(position);
    }

    /**
     * Keeps the caller's list reference rather than a copy, then tells the attached view to
     * refresh.
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (pictures == null) {
            return 0;
        }
        return pictures.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_picture_grid_item, parent, false);
            // Inflating with the parent but without attaching gives the root layout params
            // generated by that parent, which this cast expects to be AbsListView params. Only the
            // height is forced to itemSize, and the width comes from the layout.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            layoutParams.height = itemSize;
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Picture picture = getItem(position);
        // On API 29 and later the picture is loaded through its parsed content Uri string. Earlier
        // versions load it by file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(MagnifyingGlassApplication.getAppContext()).load(Uri.parse(picture.getUri())).into(holder.imageView);
        } else {
            Glide.with(MagnifyingGlassApplication.getAppContext()).load(picture.getPath()).into(holder.imageView);
        }
        return convertView;
    }

    private class ViewHolder {

        ImageView imageView;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.image_iv);
        }
    }
}
