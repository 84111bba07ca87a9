/*
 * Loads a list of orders once from the ORDER node of Firebase Realtime Database and shows it in a
 * RecyclerView that uses the tracking layout. onViewCreated picks a query by Splash.type, then
 * builds the list, the Order_Adapter and a Progress dialog. loadData then runs a single read that
 * refills the list and dismisses the dialog. For type 1 the query matches id to Splash.uid and
 * only orders whose isDn() is true are kept. For other types the query already matches dn to true
 * and every child is kept. The fields reference and count are shared by onViewCreated and the
 * listener.
 */
package xyz.priridex.care_pharma.Common_Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.priridex.care_pharma.Adapter.Order_Adapter;
import xyz.priridex.care_pharma.Global_Method.Progress;
import xyz.priridex.care_pharma.Model_Class.ORDER;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.Splash;

public class HistoryFragment extends Fragment {

    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Number of orders kept during the current onDataChange pass; it is reset to zero at the start
     * of each pass and raised with each list add.
     */
    long count = 0;
    /**
     * Assigned in onViewCreated before loadData uses it, so loadData cannot run earlier in the
     * lifecycle.
     */
    Query reference;

    private String mParam1;
    private String mParam2;

    public HistoryFragment() {
    }


    /**
     * Puts both strings in the arguments Bundle, which the framework restores when it re-creates
     * the fragment; constructor arguments would be lost then.
     */
    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracking, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Type 1 matches orders by owner id and filters on completion in the client; other types
        // filter on the dn child in the query itself.
        if (Splash.type == 1) //Customer
        {
            getActivity().setTitle("হিস্টরি");
            reference = FirebaseDatabase.getInstance().getReference().child("ORDER").orderByChild("id").equalTo(Splash.uid);
        } else {
            getActivity().setTitle("সম্পন্ন অর্ডার");
            reference = FirebaseDatabase.getInstance().getReference().child("ORDER").orderByChild("dn").equalTo(true);
        }
        List<ORDER> list = new ArrayList<>();
        final RecyclerView rv = view.findViewById(R.id.rv_tracking);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast holds because list was created as an ArrayList just above; loadData refills
        // this same list object rather than making a new one.
        Order_Adapter adapter = new Order_Adapter(getActivity(), (ArrayList<ORDER>) list);
        rv.setAdapter(adapter);

        // Shown before the query starts. It is dismissed when the answer or the error comes.
        Progress progress = new Progress(getActivity());
        progress.show();

        loadData(list, adapter, progress);
    }

    private void loadData(final List<ORDER> list, final Order_Adapter adapter, final Progress progress) {
        // A single-value read fetches the result once and does not watch it, so later database
        // changes appear only when the view is created again.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The screen was left before the answer came: its activity and dialog are gone.
                if (getActivity() == null) return;
                list.clear();
                count = 0;
                if (snapshot.exists()) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        ORDER order = ds.getValue(ORDER.class);
                        // The customer branch keeps only orders with isDn() true. An owner whose
                        // orders are all still open ends with an empty list and gets the no-data
                        // toast.
                        if (Splash.type == 1) {
                            if (order.isDn()) {
                                count++;
                                list.add(order);
                            }
                        } else {
                            count++;
                            list.add(order);
                        }
                    }
                    // count rises with every add, so it equals list.size() here and this block
                    // runs after each snapshot that has children.
                    if (count == list.size()) {
                        progress.dismiss();
                        // An empty list after filtering gets the no-data toast. Otherwise the
                        // query order is reversed, e.g. children k1, k2, k3 are shown as k3, k2,
                        // k1.
                        if (list.size() == 0)
                            Toast.makeText(getActivity(), "কোন তথ্য পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
                        else
                            Collections.reverse(list);
                    }
                    // Redraws after the list was refilled in place; this also runs when the list
                    // ended up empty.
                    adapter.notifyDataSetChanged();
                } else {
                    // No child matched the query at all, so the list stays empty and the dialog is
                    // closed.
                    Toast.makeText(getActivity(), "কোন তথ্য পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Same guard as in onDataChange: with no activity there is no context for the
                // toast.
                if (getActivity() == null) return;
                progress.dismiss();
                Toast.makeText(getActivity(), "সাময়িক সমস্যার জন্য দুঃখিত, একটু পরে আবার চেষ্টা করুন|", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
