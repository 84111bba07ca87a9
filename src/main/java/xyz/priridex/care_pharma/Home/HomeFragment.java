/*
 * Inflates a plain list and fetches every MEDICINE child once into Item objects, kept in a list
 * parallel to the adapter's text rows. On a tap it writes the tapped Item into the Room cart with
 * amount 1 and tells HomeActivity to raise the badge. A progress dialog covers the fetch and is
 * closed on success or cancellation.
 */
package xyz.priridex.care_pharma.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import xyz.priridex.care_pharma.Global_Method.Progress;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.RoomDatabase.Item;

/**
 * The pharmacy's medicines, read once from MEDICINE. A tap puts one of the medicine in the cart.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_lay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("মেডিসিন");

        // Both are appended in the same loop, so a row's position in the ListView is its index
        // here.
        final List<Item> list = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = view.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = list.get(position);
                // The catalogue carries no amount, so it is 0 from Firebase until set here.
                item.amount = 1;
                // The fragment must sit in HomeActivity, whose static appDatabase is used here and
                // which is cast below.
                HomeActivity.appDatabase.itemDao().insert(item);
                ((HomeActivity) getActivity()).increaseCart();
            }
        });

        final Progress progress = new Progress(getActivity());
        progress.show();
        FirebaseDatabase.getInstance().getReference().child("MEDICINE").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The screen was left before the answer came: its activity and dialog are gone.
                if (getActivity() == null) return;
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Item item = ds.getValue(Item.class);
                    list.add(item);
                    // A row shows the name with its pack in brackets, then price and discount
                    // percent; price is a double, so a price of 10 prints as 10.0.
                    adapter.add(item.getItemName() + " (" + item.getQuantity() + ")\n" + item.getPrice() + " টাকা, ছাড় " + item.getDiscount() + "%");
                }
                progress.dismiss();
                // Only an empty but successful read shows the no-data toast; a cancelled read just
                // closes the dialog and leaves the list empty.
                if (list.isEmpty())
                    Toast.makeText(getActivity(), "কোন তথ্য পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progress.dismiss();
            }
        });
    }
}
