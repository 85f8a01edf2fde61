package rentebex.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDKEvents;
import rentebex.data.OrderIDData;
import rentebex.handler.PayOrderIDHandler;
import rentebex.utils.Utils;

/**
 * The orders still waiting for delivery; a tap has the backend check one again, and a paid one is
 * delivered to the game.
 */
public class PayOrderIDExchangeActivity extends KengBaseActivity {

    public static void show() {
        Utils.getContext().startActivity(new Intent(Utils.getContext(), PayOrderIDExchangeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_orders);
        // The list is read once here. The rows and the tap handler use the same positions in it.
        final ArrayList<OrderIDData> orders = PayOrderIDHandler.getWaiting();
        ArrayList<String> items = new ArrayList<String>();
        for (OrderIDData order : orders) {
            items.add("计费点" + order.payId + "  订单" + order.orderId);
        }
        ListView list = (ListView) findViewById(R.id.orders_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No new payment is reported: the backend's state of the order decides.
                KengSDKEvents._getPayListener().onPostPay(false, orders.get(position).payId);
                // One order per visit: the screen closes after the tap.
                finish();
            }
        });
        findViewById(R.id.orders_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
