/*
 * Binds a JSONArray of history objects to RecyclerView rows. The item count is the array length.
 * Each position reads the object at that index and copies four string fields into a ViewHolder. A
 * row tap hands the bound object and the holder's current position to a listener set from outside.
 * The array is held by reference, so rows show whatever it contains when they are bound.
 */
package ru.zennebex.zennebex_clientapp.appLib.recycler.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.zennebex.zennebex_clientapp.R;

/**
 * One row per object of the HistoryUser reply: time, name, operation sign and summa.
 */
public class recyclerHistoryAdapter extends RecyclerView.Adapter<recyclerHistoryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(JSONObject obj, int position);
    }

    private final JSONArray history;
    /**
     * The listener is optional: taps do nothing while it is null, and it can be set or replaced
     * after construction.
     */
    private OnItemClickListener listener;

    public recyclerHistoryAdapter(JSONArray history) {
        this.history = history;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry is expected to be a JSON object. A missing key shows as an empty string,
        // because optString defaults to "".
        final JSONObject operation = history.optJSONObject(position);
        holder.time.setText(operation.optString("time"));
        holder.name.setText(operation.optString("name"));
        holder.operation.setText(operation.optString("operation"));
        holder.summa.setText(operation.optString("summa"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding, while operation stays the object bound here.
                    listener.onItemClick(operation, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return history.length();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The four views are looked up once per inflated row, so binding only has to set their
         * text.
         */
        final TextView time, name, operation, summa;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.text_history_time);
            name = itemView.findViewById(R.id.text_history_name);
            operation = itemView.findViewById(R.id.text_history_operation);
            summa = itemView.findViewById(R.id.text_history_summa);
        }
    }
}
