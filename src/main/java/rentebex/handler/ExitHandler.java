/*
 * Decides who handles an exit request. Each extension pay module gets the first chance, in list
 * order, then a registered game exit callback. Only if neither claims it does the SDK show its own
 * confirmation dialog.
 */
package rentebex.handler;

import java.util.ArrayList;

import rentebex.activitys.AlertDialog;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.listeners.DialogListener;
import rentebex.modules.ExtendPay;
import rentebex.utils.Utils;

public class ExitHandler {

    public void exit() {

        // 监听支付生命周期方法
        ArrayList<ExtendPay> _list = PayFactory.getExtendPayList();

        if (_list.size() != 0) {
            for (ExtendPay pay : _list) {
                // A module returning true claims the exit and stops the chain.
                if (pay.onExit()) {
                    return;
                }
            }
        }

        // 判断是否已注册CP退出方法
        if (PluginFactory.callExit()) {
            return;
        }

        DialogHandler.getInstance()
                .showDialog(
                        "退出游戏",
                        "是否退出游戏？", "确定", "取消",
                        new DialogListener() {
                            @Override
                            public void onSure(AlertDialog pDialog) {
                                // Only the confirm button closes the app; cancel does nothing
                                // more.
                                Utils.close();
                            }

                            @Override
                            public void onChannel() {
                            }
                        });
    }

}
