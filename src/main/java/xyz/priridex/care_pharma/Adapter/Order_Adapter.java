/*
 * Shows each ORDER as one text row of id, date, total to pay and a status word. On a tap it stores
 * that order in the static order_st before swapping in Order_Detail_Fragment, which gets no
 * arguments. The context must be a FragmentActivity whose layout has home_container.
 */
package xyz.priridex.care_pharma.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import xyz.priridex.care_pharma.Common_Fragment.Order_Detail_Fragment;
import xyz.priridex.care_pharma.Model_Class.ORDER;
import xyz.priridex.care_pharma.R;

/**
 * A row per order. A tap keeps the order in order_st and shows its detail in the hosting
 * activity's container, tagged "detail_list" so that back returns to the list.
 */
public class Order_Adapter extends RecyclerView.Adapter<Order_Adapter.ViewHolder> {

    /**
     * Static, so it outlives the adapter; each tap overwrites it with the tapped order.
     */
    public static ORDER order_st;
    Context context;
    ArrayList<ORDER> list;

    public Order_Adapter(Context context, ArrayList<ORDER> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ORDER order = list.get(position);
        // Later stages are tested first, so an order with dn and wy both set reads as delivered,
        // and one with no flag set reads as pending.
        String status = order.isDn() ? "ডেলিভারি সম্পন্ন" : order.isWy() ? "ডেলিভারি চলছে" : order.isPk() ? "অর্ডার গৃহীত" : "অপেক্ষমাণ";
        // The sum is a double, so pr 84 and ch 50 print as 134.0.
        holder.textView.setText(order.getoId() + "\n" + order.getDt() + "\n" + (order.getPr() + order.getCh()) + " টাকা\n" + status);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_st = order;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.home_container, new Order_Detail_Fragment(), "detail_list").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
        }
    }
}
