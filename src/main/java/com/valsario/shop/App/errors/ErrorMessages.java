/*
 * Maps numeric error IDs to user-facing message text in a lazily created singleton. The
 * constructor fills a SparseArray once. Some entries are literal strings and others are read from
 * string resources through the application context, so that context must exist before the first
 * getInstance call. After that, callers read messages through getMessage.
 */
package com.valsario.shop.App.errors;

import android.util.SparseArray;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.R;

/**
 * 维护错误ID到错误消息的对应列表
 */
public class ErrorMessages {

    public static String lock = "ERROR_CONST";

    /**
     * Keyed by error ID, so a second put with the same ID replaces the earlier message.
     */
    private SparseArray<String> messages;

    private static ErrorMessages instance;

    private ErrorMessages() {
        messages = new SparseArray<>();

        initMessages();
    }

    /**
     * get singleton instance
     */
    public static ErrorMessages getInstance() {
        // Creation is serialized on the lock string, so concurrent first calls build only one
        // instance. The null check and the assignment both happen inside the block.
        synchronized (lock) {
            if (instance == null) {
                instance = new ErrorMessages();
            }
        }

        return instance;
    }

    private void putResourceMessage(int errorID, int resId) {
        // Resource text is read once here and kept as a plain String, so a locale change after
        // construction does not reach these messages.
        String message = ValsarioApplication.getAppContext().getResources().getString(resId);
        putMessage(errorID, message);
    }

    private void putMessage(int errorID, String message) {
        messages.put(errorID, message);
    }

    /**
     * init messages
     */
    private void initMessages() {
        putMessage(2069, "@#$%^^&*#$%^");

        // Several IDs share one resource. For example, 2049 and 2052 both give the unknown-host
        // text, and 2053 and 519 both give the server-error text.
        putResourceMessage(2049, R.string.yf_common_err_net_unknow_host);
        putResourceMessage(2052, R.string.yf_common_err_net_unknow_host);
        putResourceMessage(2050, R.string.yf_common_err_time_out);
        putResourceMessage(2053, R.string.yf_common_err_server_error);
        putResourceMessage(2054, R.string.yf_common_err_server_response);
        putResourceMessage(2055, R.string.yf_common_err_server_refused);
        putResourceMessage(2072, R.string.yf_common_err_no_login);
        
        
        /*
 		*      公用错误
 		*/
        putResourceMessage(514, R.string.yf_common_err_no_handle);
        putResourceMessage(515, R.string.yf_common_err_invalid_param);
        putResourceMessage(513, R.string.yf_common_err_db_failt);
        putResourceMessage(519, R.string.yf_common_err_server_error);

        /**
         * 用户管理错误
         */
        putResourceMessage(541, R.string.yf_common_img_code_invlid);
        putResourceMessage(542, R.string.yf_my_regist_get_verify_fail_tel_invalid);
        putResourceMessage(543, R.string.yf_my_regist_get_verify_fail_limit);
        putResourceMessage(544, R.string.yf_my_regist_get_verify_fail_tel_exist);
        putResourceMessage(545, R.string.yf_my_regist_get_verify_fail_tel_no_exist);

        putResourceMessage(552, R.string.yf_common_code_invalid);
        putResourceMessage(553, R.string.yf_common_code_limit);

        putResourceMessage(562, R.string.yf_common_login_user_name_or_password_err);

        //新密码与已有密码相同的错误信息
        putResourceMessage(563, R.string.yf_common_same_fund);
        putResourceMessage(572, R.string.yf_common_cert_cardid_error);

        //订单错误
        putMessage(582, "订单不存在");
        putMessage(583, "支付金额错误");
        putMessage(584, "用户交易密码错误");
        putMessage(585, "用户帐户余额不足");
        putMessage(586, " 订单已经支付");
        putMessage(587, "订单库存数量不足");
        putMessage(588, "订单不可删除");

        //提币
        putMessage(597, "暂不支持提币");
        putMessage(598, "币种提取不支持");
        putMessage(599, "提币地址格式不正确");
        putMessage(600, "提币数输入有误");
        putMessage(601, "禁止购买自己的商品");
        putMessage(602, "所选地址不存在");
        putMessage(603, "服务器繁忙，请重试");
        putMessage(605, "该身份证已被使用，不能重复！");
        putMessage(606, "账户被冻结，无法支付或提币");
        putMessage(607, "参数错误");
        putMessage(608, "提币地址不能是自己的充值地址");
        putMessage(609, "商品已下架不能购买");

    }

    /**
     * Returns null for any ID not registered above. For example, getMessage(604) is null because
     * 604 is skipped, so callers need a fallback.
     */
    public String getMessage(int errID) {
        return messages.get(errID);
    }
}
