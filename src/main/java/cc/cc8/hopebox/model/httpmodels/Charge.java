package cc.cc8.hopebox.model.httpmodels;

import com.google.gson.Gson;

/**
 * A payment charge: channel ("alipay" or "wx"), order number, amount and whether it is paid.
 * toString() is the JSON handed to the payment SDK.
 */
public class Charge {
    private String channel;
    private String order_no;
    private int amount;
    private boolean paid;

    public Charge(String channel, String orderNo) {
        this.channel = channel;
        this.order_no = orderNo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isPaid() {
        return paid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
