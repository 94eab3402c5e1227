/*
 * Retrofit declaration of the chat endpoints; each call returns an RxJava Observable emitting one
 * Chats, a BaseModel whose data holds session messages. History pages backwards from
 * firstMessageId, getNewChats catches up from lastMessageId, and sendChat posts one message as a
 * form while also catching up from lastMessageId. Both paging cursors are message ids, not times.
 */
package com.torsanor.app.ui.my.message;

import com.torsanor.app.bean.UserChatMessage;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * One-to-one chat: older pages of a session, messages newer than the last one held, and sending.
 * Every call answers with the session's messages in "data".
 */
public interface MessageApi {

    /**
     * Up to pageSize messages of the session older than firstMessageId (the newest page when it is
     * empty).
     */
    @GET("/chat/history")
    Observable<Chats> getChatHistory(@Query("sessionId") String sessionId, @Query("usersId") String usersId,
                                     @Query("messageId") String firstMessageId, @Query("pageSize") int pageSize);

    /**
     * The messages of the session after lastMessageId.
     */
    @GET("/chat/newChats")
    Observable<Chats> getNewChats(@Query("sessionId") String sessionId, @Query("usersId") String usersId,
                                  @Query("lastMessageId") String lastMessageId);

    /**
     * Sends one message; the answer holds the sent message (with its localId) and any newer ones
     * after lastMessageId.
     */
    @FormUrlEncoded
    @POST("/chat/send")
    Observable<Chats> sendChat(@Field("contentDesc") String contentDesc, @Field("media") String media,
                               @Field("messageType") int messageType, @Field("usersId") String usersId,
                               @Field("lastMessageId") String lastMessageId, @Field("localId") String localId);

    /**
     * Success flag and message come from BaseModel; data carries the message list that every
     * endpoint answers with.
     */
    class Chats extends BaseModel {
        private List<UserChatMessage> data;

        public List<UserChatMessage> getData() {
            return data;
        }

        public void setData(List<UserChatMessage> data) {
            this.data = data;
        }
    }
}
