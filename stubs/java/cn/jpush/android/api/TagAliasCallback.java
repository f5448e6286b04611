/*
 * Stand-in for the JPush push SDK's alias result callback, which no package registry here serves.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
