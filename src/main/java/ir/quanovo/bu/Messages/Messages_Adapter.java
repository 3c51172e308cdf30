/*
 * Shows a list of Messages_Model as RecyclerView rows. Each holder sets its fonts once, when it is
 * created. Binding only copies the title, text and date into the holder's three views.
 * updateMessages swaps in a new list and redraws every row. The adapter keeps the list it is
 * given, not a copy, so changes to that list show only after a notify.
 */
package ir.quanovo.bu.Messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.R;

import java.util.List;

/**
 * One row per message: title, text and date.
 */
public class Messages_Adapter extends RecyclerView.Adapter<Messages_Adapter.ViewHolder> {
    private final Context context;
    /**
     * Not final, so that updateMessages can replace it. It must never be null, because
     * getItemCount calls size() on it.
     */
    private List<Messages_Model> messages;

    public Messages_Adapter(Context context, List<Messages_Model> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void updateMessages(List<Messages_Model> newMessages) {
        messages = newMessages;
        // No per-item diff is made, so every visible row is rebound, and scroll animations for
        // single items are lost.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout parameters resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Messages_Model message = messages.get(position);
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getMessage());
        holder.date.setText(message.getDate());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fonts are set once per holder. A recycled holder keeps them, so onBindViewHolder
            // does not need to repeat the tree walk.
            Fonty.setFonts((ViewGroup) itemView);
            title = itemView.findViewById(R.id.messageTitle);
            content = itemView.findViewById(R.id.messageContent);
            date = itemView.findViewById(R.id.messageDate);
        }
    }
}
