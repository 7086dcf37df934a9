/*
 * Checks how BaseDAO.verifyResponse turns a JSON answer envelope into its root object or an
 * exception, and that a saved login survives SerializableUtils with its password kept
 * DES-encrypted. Each test builds a BaseDAO only after the terminal values are set on LeTvApp.
 * These run on plain JUnit with no Robolectric runner.
 */
package com.letv.tv.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.LetvDESUtils;
import com.letv.tv.utils.SerializableUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data layer's own rules: BaseDAO's answer envelope, and the saved login that auto-login reads back.
 */
public class DataLayerTest {

    /**
     * A new folder for each test, deleted afterwards, so the saved login never touches another
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BaseDAO dao;

    @Before
    public void setUp() {
        // the terminal values data_collect is made of, as terminal registration leaves them
        LeTvApp.setTerminalUuid("uuid-1");
        LeTvApp.setTerminalSeries("series-1");
        LeTvApp.setTerminalUnique("unique-1");
        dao = new BaseDAO();
    }

    @Test
    public void okAnswerGivesItsRoot() throws Exception {
        // Code "0" returns the whole parsed root, from which the caller reads its own keys.
        JSONObject root = dao.verifyResponse("{\"code\":\"0\",\"message\":\"\",\"subjects\":[{\"id\":\"1\"}]}");
        assertEquals("1", root.getJSONArray("subjects").getJSONObject(0).getString("id"));
    }

    @Test
    public void code1AsksForLogin() {
        // Code "1" becomes NeedLoginException carrying the server's message as its description.
        NeedLoginException e = assertThrows(NeedLoginException.class,
                () -> dao.verifyResponse("{\"code\":\"1\",\"message\":\"please log in\"}"));
        assertEquals("please log in", e.getDescription());
    }

    @Test
    public void otherCodeIsVerifyErrorWithServerMessage() {
        VerifyException e = assertThrows(VerifyException.class,
                () -> dao.verifyResponse("{\"code\":\"2\",\"message\":\"no such album\"}"));
        // The exact class is compared, so a subclass of VerifyException would fail this test.
        assertEquals(VerifyException.class, e.getClass());
        assertEquals("no such album", e.getDescription());
    }

    @Test
    public void emptyBodyIsEmptyResult() {
        assertThrows(EmptyResultDataAccessException.class, () -> dao.verifyResponse(""));
    }

    @Test
    public void savedLoginGivesBackThePassword() throws Exception {
        // as LoginActivty saves it (AppUtils.saveUserinfo) and LeTvService.autoLogin reads it
        LoginResultModel saved = new LoginResultModel();
        saved.setUsername("tv_user");
        // Only the encrypted form is stored; reading back must give text unlike the plain password
        // that decrypts to it with the same key.
        saved.setPassword(new LetvDESUtils("DES_KEY_PLACEHOLDER").encrypt("s3cret密码"));
        File file = tmp.newFile("tmp");
        SerializableUtils.write(saved, file);

        LoginResultModel read = (LoginResultModel) SerializableUtils.read(file);
        assertNotEquals("s3cret密码", read.getPassword());
        assertEquals("s3cret密码", new LetvDESUtils("DES_KEY_PLACEHOLDER").decrypt(read.getPassword()));
    }
}
