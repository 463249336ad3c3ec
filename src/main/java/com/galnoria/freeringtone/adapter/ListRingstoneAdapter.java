/*
 * RecyclerView adapter that shows a private copy of a song list, one row per song, each with play
 * and pause buttons. The row at mPosition is bound showing pause; every other row is bound showing
 * play. Taps on play, pause or the row body go to an ItemClickListener. updateData replaces the
 * list and the playing row together, then rebinds everything.
 */
package com.galnoria.freeringtone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnoria.freeringtone.R;
import com.galnoria.freeringtone.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class ListRingstoneAdapter extends RecyclerView.Adapter<ListRingstoneAdapter.ViewHolder> {

    private List<SongInfo> mSongInfos;
    /**
     * Index of the row bound in the pause state; -1 matches no row, so every row shows play.
     */
    private int mPosition = -1;
    private int AD_TYPE = 1;
    /**
     * Must be set through setItemClickListener before any row is tapped, because the click
     * handlers call it without a null check.
     */
    private ItemClickListener mItemListener;
    public ListRingstoneAdapter(List<SongInfo> songInfos) {
        // Copies the items, so later changes to the caller's list do not reach the adapter until
        // updateData is called.
        mSongInfos  = new ArrayList<>();
        mSongInfos.addAll(songInfos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ringstone, parent, false);
        return new ViewHolder(view, mItemListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final SongInfo songInfo=mSongInfos.get(position);
        holder.title.setText(songInfo.getFileName());
        // Both buttons are reset on every bind because recycled holders keep the visibility from
        // their last row.
        holder.btnPlayPause.setVisibility(View.VISIBLE);
        holder.btnPause.setVisibility(View.GONE);
        if (mPosition == position) {
            holder.btnPlayPause.setVisibility(View.GONE);
            holder.btnPause.setVisibility(View.VISIBLE);
        }
        holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is reset to zero before playback starts (type 1). The button swap is
                // local to this holder; mPosition stays as it was, so rebinding can restore an old
                // state until updateData supplies a new position.
                mItemListener.updateProgressMedia(0, 0);
                mItemListener.onClickPlayOrPause(songInfo, 1, position);
                holder.btnPlayPause.setVisibility(View.GONE);
                holder.btnPause.setVisibility(View.VISIBLE);
            }
        });
        holder.btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 reports a pause for this song and position.
                mItemListener.onClickPlayOrPause(songInfo, 0, position);
                holder.btnPlayPause.setVisibility(View.VISIBLE);
                holder.btnPause.setVisibility(View.GONE);
            }
        });

        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemListener.onClick(songInfo);
            }
        });
    }


    /**
     * A null list is ignored entirely, position included. For example, updateData(list, 2) binds
     * row 2 with pause visible and all other rows with play.
     */
    public void updateData(List<SongInfo> songInfos, int position) {
        if (songInfos == null) {
            return;
        }
        mPosition = position;
        mSongInfos.clear();
        mSongInfos.addAll(songInfos);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemListener = listener;
    }

    public interface ItemClickListener {
        void onClickPlayOrPause(SongInfo songInfo, int type, int position);
        void updateProgressMedia(int songId, int progress);
        void onClick(SongInfo songInfo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        private ImageButton btnPlayPause;
        private ImageButton btnPause;
        private LinearLayout mLinearLayout;
        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            // ViewHolder is an inner class, so this writes the adapter's listener field with the
            // value passed from onCreateViewHolder.
            mItemListener = listener;
            title = itemView.findViewById(R.id.txtSongName);
            btnPlayPause = itemView.findViewById(R.id.btnPlayPause);
            btnPause = itemView.findViewById(R.id.btnPause);
            mLinearLayout = itemView.findViewById(R.id.LinearLayout1);
        }
    }

    @Override
    public int getItemCount() {
        return mSongInfos.size();
    }

    /**
     * Indexes the adapter's copy, so position must lie between 0 and getItemCount() minus 1.
     */
    public SongInfo getItem(int position) {
        return mSongInfos.get(position);
    }

}
