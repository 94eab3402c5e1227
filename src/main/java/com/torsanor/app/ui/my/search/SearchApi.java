/*
 * Declares two Retrofit GET endpoints that return RxJava Observables and page by page number and
 * page size; the search type is sent as a string query value.
 */
package com.torsanor.app.ui.my.search;

import com.torsanor.app.bean.AccountUser;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Car-friend search: by keyword in one type (1 friends, 2 private messages, 3 car plate, 4 VIN,
 * 5 charger number; "0" asks for every type) and recommended users (2 active, 3 same city).
 */
public interface SearchApi {

    @GET("/account/recommendUsers")
    Observable<Friends> getRecommendUsers(@Query("type") String type, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * keyword is sent as given; any lowercasing for display happens in SearchDetailAdapter.
     */
    @GET("/account/search")
    Observable<SearchResult> search(@Query("keyword") String keyword, @Query("type") String type,
                                    @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Nothing here sets data, so it stays null unless the response fills it.
     */
    class Friends extends BaseModel {
        private List<AccountUser> data;

        public List<AccountUser> getData() {
            return data;
        }
    }

    class SearchResult extends BaseModel {
        private List<SearchData> data;

        public List<SearchData> getData() {
            return data;
        }

        /**
         * One section of the result: its type, the users found and how many there are in all.
         */
        public static class SearchData {
            /**
             * Sections are told apart by type; total is kept apart from userList, so it need not
             * equal userList's size.
             */
            private int type;
            private int total;
            private List<AccountUser> userList;

            public int getType() {
                return type;
            }

            public int getTotal() {
                return total;
            }

            public List<AccountUser> getUserList() {
                return userList;
            }
        }
    }
}
