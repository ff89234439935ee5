/*
 * Binds one message row by copying its add time, text and title into three text views; the row has
 * no click handling. The holder finds the views once when the row is created, and each bind
 * rewrites all three texts, so a reused row never shows a previous message.
 */
package com.melvifen.video.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.bean.MessageBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @Description 消息的viewbinder
 */
public class MessageViewBinder extends ItemViewBinder<MessageBean.MassageList.MessageContent, MessageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_message, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final MessageBean.MassageList.MessageContent message) {
        holder.time.setText(message.getAddTime());
        holder.content.setText(message.getMsg());
        holder.title.setText(message.getTitle());

    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView time;
        private TextView content;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
