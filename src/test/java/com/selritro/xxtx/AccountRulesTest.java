/*
 * Checks saved-account history and the input rules used by the login, register and reset forms.
 */
package com.selritro.xxtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.SpUtil;

import org.junit.Test;

import java.util.Arrays;

public class AccountRulesTest extends GameTestBase {

    @Test
    public void historyKeepsNewestFirstWithoutDuplicates() {
        HistoryAccountImpl history = HistoryAccountImpl.getInstance();
        history.addNewAccount("alice", "pw1");
        history.addNewAccount("bob", "pw2");
        // Adding an account that is already saved moves it to the front without a duplicate and
        // overwrites its stored password. The empty name is not kept at all.
        history.addNewAccount("alice", "pw3");
        history.addNewAccount("", "pw4");
        assertEquals(Arrays.asList("alice", "bob"), history.getAccountList());
        assertEquals("pw3", SpUtil.get("alice", ""));
    }

    @Test
    public void dataCheckLimits() {
        assertFalse(DataCheckUtils.isUserName("ab"));
        assertTrue(DataCheckUtils.isUserName("abc"));
        // The length limit is 3 to 18 characters. Lengths 2 and 19 fail, 3 and 18 pass, and a
        // hyphen fails.
        assertTrue(DataCheckUtils.isUserName("a_3456789012345678"));
        assertFalse(DataCheckUtils.isUserName("a234567890123456789"));
        assertFalse(DataCheckUtils.isUserName("ab-c"));
        assertFalse(DataCheckUtils.isPassword(""));
        assertTrue(DataCheckUtils.isPhoneNumber("13800138000"));
        assertFalse(DataCheckUtils.isPhoneNumber("1380013800"));
        assertTrue(DataCheckUtils.isPhoneCode("123456"));
        assertFalse(DataCheckUtils.isPhoneCode("12345"));
    }
}
