package cn.m4399.operate;

import cn.m4399.operate.core.SdkGlobal;

/**
 * 用户信息实体类，该类的实际数据来自于{@link OperateCenter.OnLoginFinishedListener#onLoginFinished(boolean, int, User)}的回调参数
 * <p>
 * 各个字段如下：
 * </p>
 * <ul>
 * <li>String uid;：当前用户的ID</li>
 * <li>String name;：当前用户名称</li>
 * <li>String nick;：当前用户昵称</li>
 * <li>String state;：当前用户登录方式</li>
 * </ul>
 */
public final class User {

    private String state;
    private String name;
    private String uid;
    private String nick;
    private String suid;
    private boolean activated;
    private int phoneBound;
    private String phoneNumber;
    private boolean idChecked;
    private boolean idCheckedReal;
    private int vipState;
    private int idCardState;
    private boolean idcardEditable;

    /**
     * uid, name, nick and state start as "" so callers of an empty User get no nulls there. suid
     * and phoneNumber stay null.
     */
    public User() {
        uid = "";
        name = "";
        nick = "";
        state = "";
    }

    public int getIdCardState() {
        return idCardState;
    }

    /**
     * 从{@link #getUid()}而来。
     *
     * @return 对应{@link #getUid()}的名称
     * @see #getUid()
     */
    public String getName() {
        return name;
    }

    /**
     * 从{@link #getUid()}而来。
     *
     * @return 对应{@link #getUid()}的昵称
     * @see #getUid()
     */
    public String getNick() {
        return nick;
    }

    /**
     * 手机绑定状态。
     */
    public int getPhoneBound() {
        return phoneBound;
    }

    /**
     * 登录方式。
     *
     * @return 登录方式
     */
    public String getState() {
        return state;
    }

    /**
     * 返回玩家的唯一标识。
     *
     * @return 如果配置为使用SUID, 返回SUID, 否则返回UID
     */
    public String getUid() {
        // suid is returned only when a game config exists and useSuid() is true, otherwise uid. In
        // SUID mode an empty User therefore yields null.
        if (SdkGlobal.getInstance().getGameConfig() == null || !SdkGlobal.getInstance().getGameConfig().useSuid()) {
            return uid;
        }
        return suid;
    }

    /**
     * 获取VIP状态。
     */
    public int getVipState() {
        return vipState;
    }

    /**
     * 是否激活
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * 返回是否可以编辑真实姓名
     *
     * @return true：可以编辑，false：不可以编辑
     */
    public boolean isIdCardEditable() {
        return idcardEditable;
    }

    /**
     * 是否已经认证过。
     */
    public boolean isIdChecked() {
        return this.idChecked;
    }

    /**
     * 是否已经实名认证过。
     */
    public boolean isIdCheckedReal() {
        return idCheckedReal;
    }

    @Override
    public String toString() {
        // This goes through getUid(), so in SUID mode it shows the suid, not the uid field.
        return "User: [" + getUid() + "," + name + ", " + nick + ", " + state + "]";
    }

    /**
     * 通过具体的值，构建用户对象。
     *
     * @param uid   用户ID
     * @param name  用户名称
     * @param nick  用户的昵称
     * @param state 用户登录的状态
     */
    public User(String uid, String suid, String name, String nick, String state, boolean activated, int phoneGuard, boolean idCard,
         String phone, int vipState, boolean reidCard, int smRank, boolean IdCardEditable) {
        this.uid = uid;
        this.suid = suid;
        this.name = name;
        this.nick = nick;
        this.state = state;
        this.activated = activated;
        // Parameter names differ from field names: phoneGuard goes to phoneBound, idCard to
        // idChecked, reidCard to idCheckedReal, and smRank to idCardState.
        this.phoneBound = phoneGuard;
        this.idChecked = idCard;
        this.idCheckedReal = reidCard;
        this.phoneNumber = phone;
        this.vipState = vipState;
        this.idCardState = smRank;
        this.idcardEditable = IdCardEditable;
    }

    /**
     * 返回游戏方关联的ID。
     *
     * @return 游戏方关联的ID
     */
    protected String getSuid() {
        return suid;
    }
}
