/*
 * Shows transaction rows in a RecyclerView, one per TransactionHistoryObj in the list passed to
 * the constructor. Each row is inflated from R.layout.list, and ViewHolder looks up its text views
 * once. onBindViewHolder then fills them with the destination, the date and time split out of
 * createdAt, and the amount. The list reference is kept as given, so item counts and binds read it
 * as it stands at call time.
 */
package Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroren.etzangola.R;
import com.jalroren.etzangola.TransactionHistoryObj;

import java.util.Date;
import java.util.List;

public class TransactionListAdapters extends RecyclerView.Adapter<TransactionListAdapters.ViewHolder> {
    private Context context;
    private List<TransactionHistoryObj> transactions;
    private Date date;
    private String dateString;

    public TransactionListAdapters(Context context, List<TransactionHistoryObj> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // createdAt holds the date before 'T' and the time after it
        String[] createdAtSplit = transactions.get(position).getCreatedAt().split("(T)");
        // If createdAt has no 'T', split yields one element and reading index 1 throws
        // ArrayIndexOutOfBoundsException.
        Log.d("------- List adapter", createdAtSplit[1]);
        // Drops only this exact suffix: "2019-05-01T10:30:00.000+0000" gives "2019-05-01" and
        // "10:30:00", while any other suffix stays.
        String timeRemoved = createdAtSplit[1].replace(".000+0000", "");
        Log.d("---Listadapterafterrepl", timeRemoved);
        holder.text_airline.setText("TopUp of ");
        holder.text_destination.setText(transactions.get(position).getDestination());
        holder.text_times.setText(timeRemoved);
        holder.text_timeschedule.setText(createdAtSplit[0]);
        // An amount of 50 shows as "R 50".
        holder.text_time.setText("R " + transactions.get(position).getAmount());
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text_airline, text_timeschedule, text_time;
        TextView text_destination, text_times;
        ImageView logo;

        public ViewHolder(View itemView) {
            super(itemView);
            text_airline = itemView.findViewById(R.id.text_airline);
            text_timeschedule = itemView.findViewById(R.id.text_timeschedule);
            text_time = itemView.findViewById(R.id.text_time);
            text_destination = itemView.findViewById(R.id.text_destination);
            text_times = itemView.findViewById(R.id.text_times);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
