/*
 * Shows one order read from the static Order_Adapter.order_st, and for Splash.type 2 lets the user
 * move it through three steps by ticking checkboxes. onViewCreated fills the text views from
 * order_st and sets the initial box states. It then builds a reference to ORDER/getKy() and only
 * after that attaches the listeners. Each listener writes the pk, wy or dn child and, when a step
 * is set, sends a message through Notify_Admin.sendNotification with getTk(). The boxes keep an
 * order: wy needs pk, dn needs both, and clearing an earlier step also clears the later ones in
 * the database and on screen.
 */
package xyz.priridex.care_pharma.Common_Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import xyz.priridex.care_pharma.Adapter.Order_Adapter;
import xyz.priridex.care_pharma.Global_Method.Notify_Admin;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.Splash;

public class Order_Detail_Fragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Points at this order's node. It is built in onViewCreated from getKy() and written by all
     * three checkbox listeners.
     */
    DatabaseReference reference;

    private String mParam1;
    private String mParam2;
    /**
     * Views cached from the inflated layout in onViewCreated, so the listeners can read and change
     * the boxes.
     */
    TextView tvDate, tvOrderNumber, tvName, tvAddress, tvDetails, tvPrice, tvInstructions;
    CheckBox cbAccepted, cbOnway, cbCompleted;
    ImageView imageView;

    public Order_Detail_Fragment() {
    }


    public static Order_Detail_Fragment newInstance(String param1, String param2) {
        Order_Detail_Fragment fragment = new Order_Detail_Fragment();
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
        return inflater.inflate(R.layout.fragment_order__detail_, container, false);
    }

    @SuppressLint("SetTextI18n")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDate = view.findViewById(R.id.tv_orderDetail_date);
        tvOrderNumber = view.findViewById(R.id.tv_orderDetail_key);
        tvName = view.findViewById(R.id.tv_orderDetail_name);
        tvAddress = view.findViewById(R.id.tv_orderDetail_address);
        tvDetails = view.findViewById(R.id.tv_orderDetail_detail);
        tvPrice = view.findViewById(R.id.tv_orderDetail_price);
        tvInstructions = view.findViewById(R.id.tv_orderDetail_instruction);
        cbAccepted = view.findViewById(R.id.ch_orderDetail_accept);
        cbOnway = view.findViewById(R.id.ch_orderDetail_onway);
        cbCompleted = view.findViewById(R.id.ch_orderDetail_done);
        imageView = view.findViewById(R.id.iv_orderDetail_image);

        // order_st must be set before this view is created. The listeners below also read it at
        // click time for getTk() and getCl(), while reference keeps the key read in onViewCreated.
        tvDate.setText(Html.fromHtml("<b>অর্ডারের তারিখঃ </b>" + Order_Adapter.order_st.getDt()));
        tvOrderNumber.setText(Html.fromHtml("<b>অর্ডার নম্বরঃ </b>" + Order_Adapter.order_st.getoId()));
        tvName.setText(Html.fromHtml("<b>কাস্টমারঃ </b>" + Order_Adapter.order_st.getNm()));
        tvAddress.setText(Html.fromHtml("<b>ঠিকানাঃ </b>" + Order_Adapter.order_st.getAd()));

        // A md value that contains http is loaded as an image with Glide, and tvDetails shows only
        // the label. Otherwise md is text whose $ marks become line breaks, e.g. A$B shows A, then
        // B on the next line, and the image view is removed from the layout.
        if (Order_Adapter.order_st.getMd().contains("http")) {
            tvDetails.setText(Html.fromHtml("<b>বিস্তারিতঃ </b>"));
            Glide.with(getActivity()).load(Order_Adapter.order_st.getMd()).into(imageView);
        } else {
            tvDetails.setText(Html.fromHtml("<b>বিস্তারিতঃ </b><br>" + Order_Adapter.order_st.getMd().replace("$", "<br>")));
            imageView.setVisibility(View.GONE);
        }

        // An empty instruction string hides its view instead of showing a bare label.
        if (Order_Adapter.order_st.getIn().isEmpty())
            tvInstructions.setVisibility(View.GONE);
        else
            tvInstructions.setText(Html.fromHtml("<b>নির্দেশনাঃ </b>" + Order_Adapter.order_st.getIn()));

        // The parentheses make getPr() + getCh() evaluate on its own before it is joined into the
        // text; without them each value would be appended separately.
        tvPrice.setText(Html.fromHtml("<b>মোট প্রদেয়ঃ </b>" + "মূল্য " + Order_Adapter.order_st.getPr() + " + ডেলিভারি চার্জ " + Order_Adapter.order_st.getCh() + " = " + (Order_Adapter.order_st.getPr() + Order_Adapter.order_st.getCh()) + " টাকা।"));

        // Initial states are set before any listener is attached, so these setChecked calls
        // trigger no writes or notifications.
        if (Order_Adapter.order_st.isPk())
            cbAccepted.setChecked(true);
        if (Order_Adapter.order_st.isWy())
            cbOnway.setChecked(true);
        if (Order_Adapter.order_st.isDn())
            cbCompleted.setChecked(true);

        reference = FirebaseDatabase.getInstance().getReference().child("ORDER").child(Order_Adapter.order_st.getKy());
        // Type 2 gets the call button, the name and the address, and the boxes become clickable;
        // for other types these keep the state the layout gives them.
        if (Splash.type == 2)
        {
            view.findViewById(R.id.btn_orderDetail_callCustomer).setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
            cbCompleted.setClickable(true);
            cbOnway.setClickable(true);
            cbAccepted.setClickable(true);
        }
        view.findViewById(R.id.btn_orderDetail_callCustomer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number from getCl() filled in and does not
                // place the call itself.
                getActivity().startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + Order_Adapter.order_st.getCl())));
            }
        });
        cbAccepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The event reports this box's new state, so buttonView.isChecked() equals
                // isChecked here.
                if (buttonView.isChecked()) {
                    reference.child("pk").setValue(true);
                    Notify_Admin.sendNotification(getActivity(), Order_Adapter.order_st.getTk(), "অভিনন্দন!", "আপনার অর্ডারটি গ্রহণ করা হয়েছে।", "");
                } else {
                    // Clearing pk also clears wy and dn. setChecked fires a listener only when the
                    // state actually changes. If cbOnway was ticked, unchecking it runs its
                    // listener, which writes wy and dn false again and unchecks cbCompleted, which
                    // writes dn false.
                    reference.child("pk").setValue(false);
                    reference.child("wy").setValue(false);
                    cbOnway.setChecked(false);
                    reference.child("dn").setValue(false);
                    cbCompleted.setChecked(false);
                }
            }
        });
        cbOnway.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking on the way needs acceptance first. Unchecking it also clears dn, so
                // completion never stays set without it.
                if (isChecked && !cbAccepted.isChecked()) {
                    // Reverting runs this listener again with isChecked false. That pass takes the
                    // else branch below, writes wy and dn false and unchecks cbCompleted.
                    cbOnway.setChecked(false);
                    Toast.makeText(getActivity(), "প্রথমে অর্ডারটি গ্রহণ করুন", Toast.LENGTH_SHORT).show();
                } else {
                    if (buttonView.isChecked()) {
                        // A message is sent only when a step is set; clearing a step writes false
                        // and sends nothing.
                        reference.child("wy").setValue(true);
                        Notify_Admin.sendNotification(getActivity(), Order_Adapter.order_st.getTk(), "অভিনন্দন!", "আপনার অর্ডারটির ডেলিভারি শুরু হয়েছে।", "");
                    } else {
                        reference.child("wy").setValue(false);
                        reference.child("dn").setValue(false);
                        cbCompleted.setChecked(false);
                    }
                }
            }
        });
        cbCompleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking completion needs both earlier steps. Otherwise the box is reverted and no
                // write happens.
                if (isChecked && !(cbAccepted.isChecked() && cbOnway.isChecked())) {
                    cbCompleted.setChecked(false);
                    Toast.makeText(getActivity(), "প্রথমে অর্ডারটি গ্রহণ করুন এবং ডেলিভারি করুন", Toast.LENGTH_SHORT).show();
                } else {
                    if (buttonView.isChecked()) {
                        // The guard above means the pk and wy boxes are both ticked whenever dn is
                        // written true here.
                        reference.child("dn").setValue(true);
                        Notify_Admin.sendNotification(getActivity(), Order_Adapter.order_st.getTk(), "অভিনন্দন!", "আপনার অর্ডারটির ডেলিভারি সম্পন্ন হয়েছে।", "");
                    } else {
                        // dn is the last step, so clearing it leaves pk and wy untouched.
                        reference.child("dn").setValue(false);
                    }
                }
            }
        });
    }
}
