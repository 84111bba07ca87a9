/*
 * Shows the cart rows stored in the local Room database as a list and keeps the total, discount
 * and payable figures in step with them. It then turns the cart into one order record in Firebase
 * Realtime Database. The submit button leads through an address dialog and a confirmation dialog
 * to placeOrder. placeOrder builds the order from the figures loadData last computed and from the
 * address and instruction the dialog saved on the fragment. After a successful write, the local
 * tables and HomeActivity's shared cart count are cleared, the admin is notified, and the screen
 * returns to the home list.
 */
package xyz.priridex.care_pharma.Home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import xyz.priridex.care_pharma.Adapter.CartAdapter;
import xyz.priridex.care_pharma.Global_Method.Network;
import xyz.priridex.care_pharma.Global_Method.Notify_Admin;
import xyz.priridex.care_pharma.Global_Method.Progress;
import xyz.priridex.care_pharma.Global_Method.decimal2Digits;
import xyz.priridex.care_pharma.Model_Class.ORDER;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.RoomDatabase.Item;
import xyz.priridex.care_pharma.Splash;

public class CartFragment extends Fragment {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    RecyclerView recyclerView;
    /**
     * This is the same list object given to CartAdapter, and loadData, the submit button and
     * placeOrder all read it, so the adapter and the totals work on the same items.
     */
    List<Item> list;
    CartAdapter cartAdapter;
    TextView tvTotal, tvDiscount, tvPayable, tvCharge;
    Progress progress;
    /**
     * loadData recomputes these from scratch on each call. placeOrder stores payable in the order,
     * and the success callback uses total and discount, so they must be current when an order is
     * placed.
     */
    double total = 0.0, discount = 0.0, payable = 0.0;
    /**
     * Fixed delivery charge. loadData adds it to payable only for display, as payableWithCharge,
     * while the order stores it as a separate argument.
     */
    double charge = 50, payableWithCharge = 0;
    /**
     * key is the push id of the order node and oID the readable order number. Both are fields
     * because the Firebase callbacks read them after placeOrder has returned.
     */
    String key;
    /**
     * address and instruction are filled in by the address dialog and date by placeOrder; the
     * success callback reads instruction and oID again after the write.
     */
    String oID, address, instruction, date;


    public CartFragment() {
        // Required empty public constructor
    }

    // TODO: Rename and change types and number of parameters
    public static CartFragment newInstance(String param1, String param2) {
        // The two strings go into the arguments bundle, which survives the fragment being
        // recreated; onCreate copies them back out.
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomeActivity creates this fragment with the no-argument constructor, so there are no
        // arguments and both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("অর্ডার কার্ট");

        tvTotal = view.findViewById(R.id.tv_cartItem_total);
        tvDiscount = view.findViewById(R.id.tv_cartItem_discount);
        tvPayable = view.findViewById(R.id.tv_cartItem_payable);
        tvCharge = view.findViewById(R.id.tv_cartItem_charge);

        progress = new Progress(getActivity());

        recyclerView = view.findViewById(R.id.rv_cart);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Reads every cart row synchronously on the main thread. This only works because
        // HomeActivity builds the database with allowMainThreadQueries, and it relies on
        // HomeActivity.appDatabase having been created in HomeActivity.onCreate.
        list = HomeActivity.appDatabase.itemDao().getAll();
        // The adapter receives the three total views and this fragment. loadData and back are
        // public so that code holding the fragment can call them.
        cartAdapter = new CartAdapter(getActivity(), list, tvTotal, tvDiscount, tvPayable, this);
        recyclerView.setAdapter(cartAdapter);

        // Must run after the adapter is set, because loadData ends with notifyDataSetChanged on
        // it. With an empty list the text views keep their layout values.
        loadData();

        Button button = view.findViewById(R.id.btn_orderSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart shows a toast instead of opening the dialog. The network is
                // checked here and again when the address is confirmed, since the connection can
                // drop while the dialog is open.
                if (list.size() == 0) {
                    Toast.makeText(getActivity(), "অনুগ্রহ করে পণ্য সংযোজন করুন", Toast.LENGTH_SHORT).show();
                } else {
                    if (Network.isNetworkAvailable(getActivity())) {
                        addAddress();
                    } else Network.networkNotPresent(getActivity());
                }
            }
        });
    }

    private void addAddress() {
        // The custom dialog cannot be cancelled, so only its two buttons close it. setContentView
        // must run before findViewById can find the buttons and fields.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.address_box);

        Button button = dialog.findViewById(R.id.btn_comment);
        Button later = dialog.findViewById(R.id.btn_later);
        EditText address = dialog.findViewById(R.id.et_delivery_address);
        EditText instruction = dialog.findViewById(R.id.et_delivery_instruction);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears an earlier error so that a retry with a filled-in address no longer shows
                // it.
                address.setError(null);

                // The text is stored in fragment fields rather than locals because placeOrder and
                // its success callback read address and instruction later. An empty instruction is
                // allowed and later decides which notification body is used.
                CartFragment.this.address = address.getText().toString();
                CartFragment.this.instruction = instruction.getText().toString();
                // Only the address is required. Text made of spaces passes, because isEmpty checks
                // only the length.
                if (CartFragment.this.address.isEmpty()) {
                    address.setError("ডেলিভারি ঠিকানা লিখুন");
                } else {
                    if (Network.isNetworkAvailable(getActivity())) {
                        dialog.dismiss();
                        // A second, non-cancellable confirmation follows the address; only its
                        // positive button goes on to placeOrder.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("আপনি কি নিশ্চিত?");
                        alertDialog.setMessage("অর্ডার নিশ্চিত করার পর তা বাতিল করার সুযোগ নেই। বিশেষ প্রয়োজনে হেল্প লাইনে যোগাযোগ করতে পারেন।");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "নিশ্চিত করুন", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // placeOrder only starts an asynchronous write and returns at
                                // once. The Firebase listeners run later on the main thread, so
                                // the progress is shown before either callback can dismiss it.
                                placeOrder(list);
                                progress.show();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "এখন নয়", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        dialog.dismiss();
                        Network.networkNotPresent(getActivity());
                    }
                }
            }
        });
        dialog.show();
    }

    // shows the totals of the cart as it stands; CartAdapter calls it after every change, so the
    // order placed carries these same figures
    public void loadData() {
        // Resetting first lets loadData be called again and again; without it each call would add
        // the whole cart on top of the old sums.
        total = 0.0;
        discount = 0.0;
        payable = 0.0;
        for (Item model : list) {
            // Example: price 120, amount 2 and discount 10 give a total of 240 and a discount of
            // 120 * 10 / 100 * 2 = 24.
            total = total + model.getPrice() * model.getAmount();
            discount = discount + (model.getPrice() * model.getDiscount() / 100) * model.getAmount();
        }

        // Only a non-empty cart updates the figures. Continuing the example: payable = 240 - 24 =
        // 216, and the payable shown is 216 + 50 = 266.00.
        if (list.size() > 0) {
            payable = decimal2Digits.round(total - discount, 2);
            payableWithCharge = decimal2Digits.round(payable + charge, 2);
            tvTotal.setText(String.format("%.2f", total));
            tvDiscount.setText(String.format("%.2f", discount));
            tvPayable.setText(String.format("%.2f", payableWithCharge));
            tvCharge.setText(String.format("%.2f", charge));
        }
        // Redraws the rows after each recompute so the list matches the data the totals came from.
        cartAdapter.notifyDataSetChanged();
    }


    private void placeOrder(List<Item> list) {

        // Day, short month name, year and 12-hour time with AM/PM, in the device's default locale
        // and time zone.
        String pattern = "dd-MMM-yyyy hh:mm a";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        date = simpleDateFormat.format(calendar.getTime());

        // All items are packed into one string, each as name (quantity * amount) followed by a
        // dollar sign as separator, for example A (q * 2)$B (q * 1)$.
        String item = "";
        for (Item model : list) {
            item = item + model.getItemName() + " (" + model.getQuantity() + " * " + model.getAmount() + ")" + "$";
        }

        // push() generates a new unique child id on the client without a network round trip. It is
        // used both as the node name and inside the order.
        key = FirebaseDatabase.getInstance().getReference().child("ORDER").push().getKey();
        long s = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // The order number is the current time in seconds plus 0..9, minus 0..99, plus 0..999, so
        // it lies between s-99 and s+1008. For example, s = 1000000 with draws 3, 40 and 500 gives
        // CP 1000463.
        oID = "CP " + (s + new Random().nextInt(10) - new Random().nextInt(100) + new Random().nextInt(1000));
        // User details come from static fields on Splash. payable goes in without the delivery
        // charge, which is passed as its own argument.
        ORDER order = new ORDER(Splash.uid, Splash.name, Splash.number, item, address, instruction, key, date, Splash.token, payable, charge, false, false, false, "ex", oID);

        // The activity is captured now because the success callback may run after the fragment has
        // been detached, when getActivity returns null. The badge update and the admin
        // notification still need it.
        final HomeActivity activity = (HomeActivity) getActivity();
        FirebaseDatabase.getInstance().getReference().child("ORDER").child(key).setValue(order).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // Clears every table of the local database, not only the cart rows, then sets the
                // shared count to zero. updateBadge hides the badge and writes 0 to preferences,
                // so onResume reads the same value.
                HomeActivity.appDatabase.clearAllTables();
                HomeActivity.st_cart = 0;
                activity.updateBadge();

                String body;
                if (instruction.isEmpty()) {
                    // The price is total - discount + charge, for example 240 - 24 + 50 printed as
                    // 266.0 by Java's default double-to-string conversion.
                    body = "অর্ডার নংঃ " + oID + "\nমূল্যঃ " + (total - discount + charge) + " টাকা";
                } else {
                    body = "অর্ডার নংঃ " + oID + "\nমূল্যঃ " + (total - discount + charge) + " টাকা" + "\nনির্দেশনাঃ " + instruction;
                }
                Notify_Admin.notifyAdmin(activity, "admin", "অভিনন্দন!!!", "আপনি একটি নতুন অর্ডার পেয়েছেন", body);

                // The cart was left before the write came back: the order stands and the admin is
                // told, but the gone screen and its dialog are not touched.
                if (getActivity() == null) return;
                progress.dismiss();

                ((HomeActivity) getActivity()).fragmentChange(new HomeFragment(), "home_main");
                Toast.makeText(getActivity(), "আপনার অর্ডার সম্পন্ন হয়েছে।", Toast.LENGTH_LONG).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed write leaves the cart rows and the count untouched, so the user can
                // submit again.
                if (getActivity() == null) return;
                progress.dismiss();
                Toast.makeText(getActivity(), "সাময়িক সমস্যার জন্য দুঃখিত, একটু পরে আবার চেষ্টা করুন|", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the fragment through the activity's back handling, which HomeActivity overrides to
     * route by fragment tag.
     */
    public void back() {
        getActivity().onBackPressed();
    }
}
