/*
 * Reports a client-side error to the server by posting the fields of an ErrorMessage as form
 * parameters through HttpApiImpl; nothing is read from the reply.
 */
package com.letv.tv.dao;

import com.letv.tv.dao.model.ErrorMessage;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

public class ErrorMessageDAO extends BaseDAO{

    final private String TAG = this.getClass().getSimpleName();
    
    /**
     * @param model 发送参数详情请看ErrorMessage对应的字段说明
     * @throws IOException
     * @throws EmptyResultDataAccessException
     * @throws UnknownException
     */
    public void sendErrorMessage(ErrorMessage model) throws IOException, EmptyResultDataAccessException, UnknownException{
        try {
            HttpApiImpl apiImpl = new HttpApiImpl();

            // Each getter value is added under the key shown, including the spelling vervionnum.
            // albumid is concatenated with an empty string to turn it into text.
            apiImpl.addParams("type", model.getType());
            apiImpl.addParams("message", model.getMessage());
            apiImpl.addParams("vervionnum", model.getVervionnum());
            apiImpl.addParams("mac", model.getMac());
            apiImpl.addParams("terminaluuid", model.getTerminaluuid());
            apiImpl.addParams("terminalbrand", model.getTerminalbrand());
            apiImpl.addParams("terminalseries", model.getTerminalseries());
            apiImpl.addParams("terminalunique", model.getTerminalunique());
            apiImpl.addParams("username", model.getUsername());
            apiImpl.addParams("albumid", model.getAlbumid()+"");
            apiImpl.addParams("stream", model.getStream());

            apiImpl.doHttpPost("http://terminal.api.tv.example/cm-api/api/message/sendErrorMessage");
            
        } catch (Throwable e) {
            // Any failure, including a null model or an I/O error during the POST, is wrapped in
            // UnknownException, so an IOException never leaves this method directly.
            throw new UnknownException(e);
        }
    }
}
