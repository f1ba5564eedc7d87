/*
 * Lists saved payment cards in a RecyclerView in one of two layouts, chosen by the type passed to
 * the constructor. NORMAL rows can be swiped open to delete and picked as the default card. Other
 * rows use the small layout to choose how to pay, by card or by a cash entry. Every position
 * returns the same view type, so one adapter never mixes the two layouts. Picks go to a
 * CardManageListener, and small-row picks also store "Card" or "Cash" through UserDataSource. Only
 * one radio button stays checked across rows, kept by hand through lastChecked and
 * selectedPosition.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.obbedex.app.R;
import com.obbedex.app.models.Card;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.CardActivityStripe;
import com.muddzdev.styleabletoast.StyleableToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class CardAdapterStripe extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Keeps each swipe layout's open or closed state by card id across recycling. setOpenOnlyOne
     * in the constructor lets only one row stay open at a time.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private Context context;
    /**
     * View type values. Any type other than NORMAL inflates the small layout.
     */
    public static int NORMAL = 1;
    public static int SMALL = 2;
    private List<Card> cardDetailsList;
    private LayoutInflater inflater;
    /**
     * Position of the checked small row. It stays -1 until the first card row, not the cash entry,
     * is bound.
     */
    private int selectedPosition = -1;

    /**
     * The radio buttons sit in separate rows with no group linking them. This reference is how a
     * new pick finds and unchecks the previous one.
     */
    private RadioButton lastChecked;
    private int lastCheckedPos = 0;

    /**
     * Returned by getItemViewType for every position.
     */
    private int type;

    private CardManageListener listener;

    public void setOnCardManageListener(CardManageListener listener) {
        this.listener = listener;
    }

    public CardAdapterStripe(Context context, List<Card> list, int type) {
        this.context = context;
        this.cardDetailsList = list;
        this.type = type;
        // A CardActivityStripe context must implement CardManageListener, or this cast throws.
        // With any other context the listener stays null until setOnCardManageListener is called.
        if (context instanceof CardActivityStripe)
            this.listener = (CardManageListener) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewBinderHelper.setOpenOnlyOne(true);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is always the constructor's type, so every holder in one adapter has the same
        // class.
        if (viewType == NORMAL) {
            View itemView = inflater.inflate(R.layout.view_card_normal, parent, false);
            return new CardViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.view_card_small, parent, false);
            return new CardSmallViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
        final Card card = cardDetailsList.get(i);

        // Maps the brand strings returned by Card.getBrand to icon drawables. The map is rebuilt
        // on every bind.
        Map<String, Integer> cardImageList = new HashMap<String, Integer>() {
            {
                put("American Express", R.drawable.ic_amex);
                put("Diners Club", R.drawable.ic_diners);
                put("Discover", R.drawable.ic_discover);
                put("JCB", R.drawable.ic_jcb);
                put("MasterCard", R.drawable.ic_mastercard);
                put("Visa", R.drawable.ic_visa);
                put("UnionPay", R.drawable.ic_unionpay);
                put("Unknown", R.drawable.ic_unknown);
            }
        };

        if (holder instanceof CardViewHolder) {
            final CardViewHolder viewHolder = (CardViewHolder) holder;
            // Binding by card id restores this card's swipe state when the holder is reused for a
            // different position.
            viewBinderHelper.bind(viewHolder.swipeReveal, card.getId());
            // The row shows the padding string resource, a space, then the last four digits.
            String cardNumber = String.format("%s %s",
                    context.getString(R.string.padding_card),
                    card.getLast4());
            viewHolder.cardnumber.setText(cardNumber);
            viewHolder.cardtype.setImageResource(cardImageList.get(card.getBrand()));
            viewHolder.is_default.setChecked(card.is_default());
            viewHolder.is_default.setTag(i);

            // Only the default card at position 0 becomes lastChecked during binding. A default
            // card elsewhere is checked on screen but is not recorded here.
            if (i == 0 && cardDetailsList.get(0).is_default()) {
                if (viewHolder.is_default.isChecked()) {
                    lastChecked = viewHolder.is_default;
                    lastCheckedPos = 0;
                }

            }
            viewHolder.is_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Get the clicked radio button
                    RadioButton rb = (RadioButton) view;
                    // A click on an unchecked radio button checks it before onClick runs, so this
                    // branch handles a new pick.
                    if (rb.isChecked()) {
                        // If there is an already checked radio button uncheck it
                        if (lastChecked != null && lastChecked != rb) {
                            lastChecked.setChecked(false);
                        }
                        // The listener gets the holder's current adapter position rather than the
                        // bound index i, because the list may have shifted since binding.
                        if (listener != null) listener.onMakeDefaultCard(viewHolder.getAdapterPosition(), card.getId());
                        // Set the currently checked radio button to the previous
                        lastChecked = rb;
                    } else {
                        // Nothing is checked so set lastChecked to null
                        lastChecked = null;
                    }
                }
            });


            // The delete area is enabled only while the row is swiped open, matching its disabled
            // start in CardViewHolder, so taps on it are ignored while it is hidden.
            viewHolder.swipeReveal.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    super.onOpened(view);
                    viewHolder.delete.setEnabled(true);
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {
                    super.onClosed(view);
                    viewHolder.delete.setEnabled(false);
                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation. NO calls dialog.cancel, which fires the cancel
                    // listener, so both NO and dismissing the dialog close the swipe.
                    AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
                    alert
                            .setMessage(R.string.sure_to_delete)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    viewHolder.swipeReveal.close(true);
                                }
                            })
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // A default card is never passed to onDeleteCard. For a
                                    // default card, or when there is no listener, the row shows a
                                    // toast and the swipe closes.
                                    if (listener != null && !card.is_default())
                                        listener.onDeleteCard(viewHolder.getAdapterPosition());
                                    else {
                                        StyleableToast.makeText(context, context.getString(R.string.cant_delete_default), R.style.AppTheme_Toast).show();
                                        viewHolder.swipeReveal.close(true);
                                    }
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // Create the AlertDialog object and show it
                    alert.create().show();
                }
            });
        } else if (holder instanceof CardSmallViewHolder) {
            final CardSmallViewHolder viewHolder = (CardSmallViewHolder) holder;
            // Each bind unchecks the button first, because a recycled holder may still show a
            // check from the row it showed before.
            viewHolder.is_default.setChecked(false);
            // A cash entry is a card with an empty brand and last4 "Cash". It shows only that word
            // and hides the brand icon, and the click handler later reads that hidden icon to tell
            // cash from card.
            if ("".equals(card.getBrand()) && "Cash".equals(card.getLast4())) {
                viewHolder.cardnumber.setText(String.format("%s",
                        card.getLast4()));
                viewHolder.cardtype.setVisibility(View.GONE);
            } else {

                viewHolder.cardnumber.setText(String.format("%s %s",
                        context.getString(R.string.padding_card),
                        card.getLast4()));
                viewHolder.cardtype.setImageResource(cardImageList.get(card.getBrand()));
                viewHolder.cardtype.setVisibility(View.VISIBLE);
                // The first card row bound becomes the selected row, and the stored card type is
                // set to "Card" once, then.
                if (selectedPosition == -1) {
                    selectedPosition = i;
                    UserDataSource.getDataInstance().setCardType("Card");
                }
            }
            // Only the selected row is checked and becomes lastChecked.
            if (i == selectedPosition) {
                viewHolder.is_default.setChecked(true);
                lastChecked = viewHolder.is_default;
            }

            viewHolder.is_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Get the clicked radio button
                    RadioButton rb = (RadioButton) view;
                    if (rb.isChecked()) {
                        // If there is an already checked radio button uncheck it
                        if (lastChecked != null && lastChecked != rb) {
                            lastChecked.setChecked(false);
                        }
                        // The icon's visibility marks the row's kind: visible means a card, gone
                        // means the cash entry.
                        if (viewHolder.cardtype.getVisibility() == View.VISIBLE)
                            UserDataSource.getDataInstance().setCardType("Card");
                        else
                            UserDataSource.getDataInstance().setCardType("Cash");
                        // Set the currently checked radio button to the previous
                        lastChecked = rb;
                        // Recording the position keeps the check on this row when rows are rebound
                        // after scrolling.
                        selectedPosition = viewHolder.getAdapterPosition();
                    } else {
                        // Nothing is checked so set lastChecked to null
                        lastChecked = null;
                    }
                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return cardDetailsList.size();
    }

    /**
     * Every position reports the constructor's type, so all rows use one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return type;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardtype)
        ImageView cardtype;
        @BindView(R.id.cardnumber)
        TextView cardnumber;
        @BindView(R.id.subheading)
        TextView subheading;
        @BindView(R.id.is_default)
        RadioButton is_default;
        @BindView(R.id.swipereveal)
        SwipeRevealLayout swipeReveal;
        @BindView(R.id.delete)
        RelativeLayout delete;

        public CardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Delete starts disabled because the row starts closed. The swipe listener set in
            // onBindViewHolder toggles it.
            delete.setEnabled(false);
        }
    }

    public static class CardSmallViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardtype)
        ImageView cardtype;
        @BindView(R.id.cardnumber)
        TextView cardnumber;
        @BindView(R.id.subheading)
        TextView subheading;
        @BindView(R.id.is_default)
        RadioButton is_default;

        public CardSmallViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The hosting screen implements this to delete the card at a position or make a card the
     * default by id. The adapter itself never changes its list.
     */
    public interface CardManageListener {
        void onDeleteCard(int position);

        void onMakeDefaultCard(int position, String id);
    }

}
