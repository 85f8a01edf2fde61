/*
 * The surface the anti-addiction code draws on: one dialog, one bubble, and removing both.
 */
package cn.m4399.operate.control.anti;

import cn.m4399.operate.control.anti.model.BubbleEntity;
import cn.m4399.operate.control.anti.model.DialogEntity;

/**
 * Where anti-addiction notices show.
 */
interface AntiView {
    void showDialog(DialogEntity entity);

    void showBubble(BubbleEntity entity);

    void dismiss();
}
