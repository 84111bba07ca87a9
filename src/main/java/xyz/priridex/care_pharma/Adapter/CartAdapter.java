/*
 * Binds each Room cart line to a row with its name, pack, amount and line price, and routes the
 * row's plus, minus and remove buttons through changeAmount. changeAmount edits the same Item
 * object that the list holds and writes it to Room. It then has the fragment recompute totals, or,
 * when the line drops to zero, deletes and unlists it and lowers the activity's cart badge. The
 * context must be a HomeActivity, and the list must be the one the rows are drawn from.
 */
package xyz.priridex.care_pharma.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xyz.priridex.care_pharma.Home.CartFragment;
import xyz.priridex.care_pharma.Home.HomeActivity;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.RoomDatabase.Item;

/**
 * A row per cart line, whose amount goes up and down. Every change is saved in Room and then
 * CartFragment.loadData shows the totals anew in the views it handed in. A line that goes below 1
 * is removed, and the cart closes with its last line.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    Context context;
    List<Item> list;
    CartFragment cartFragment;

    public CartAdapter(Context context, List<Item> list, TextView tvTotal, TextView tvDiscount, TextView tvPayable, CartFragment cartFragment) {
        this.context = context;
        this.list = list;
        this.cartFragment = cartFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Item item = list.get(position);
        holder.tvName.setText(item.getItemName());
        holder.tvPack.setText(item.getQuantity());
        holder.tvAmount.setText(String.valueOf(item.getAmount()));
        // Line price is unit price times amount with two decimals, before discount: price 10 and
        // amount 2 show 20.00.
        holder.tvPrice.setText(String.format("%.2f টাকা", item.getPrice() * item.getAmount()));

        holder.itemView.findViewById(R.id.btn_cart_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(item, 1);
            }
        });
        holder.itemView.findViewById(R.id.btn_cart_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(item, -1);
            }
        });
        holder.itemView.findViewById(R.id.btn_cart_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting the whole amount sends the line to zero, so removal takes
                // changeAmount's delete branch.
                changeAmount(item, -item.getAmount());
            }
        });
    }

    void changeAmount(Item item, int by) {
        item.amount = item.amount + by;
        if (item.amount > 0) {
            HomeActivity.appDatabase.itemDao().update(item);
        } else {
            HomeActivity.appDatabase.itemDao().delete(item);
            // Item does not override equals, so this removes by identity; it finds the line
            // because the bound item came from list.get.
            list.remove(item);
            ((HomeActivity) context).decreaseCart();
            if (list.isEmpty()) {
                cartFragment.back();
                // An empty cart leaves the screen instead of totalling again, so loadData is
                // skipped.
                return;
            }
        }
        cartFragment.loadData();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPack, tvAmount, tvPrice;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_cart_name);
            tvPack = itemView.findViewById(R.id.tv_cart_pack);
            tvAmount = itemView.findViewById(R.id.tv_cart_amount);
            tvPrice = itemView.findViewById(R.id.tv_cart_price);
        }
    }
}
