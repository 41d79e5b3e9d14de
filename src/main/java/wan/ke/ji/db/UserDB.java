/*
 * Stores the signed-in User in a db4o file under the app's files directory, and mirrors it in the
 * public static field user for quick access. A lazily created singleton provides add(), get() and
 * deleteAll(). Each of these is synchronized and closes its ObjectContainer in finally. add()
 * replaces the stored user, get() reads the first stored User and refreshes the static field, and
 * deleteAll() removes every stored User.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import wan.ke.ji.bean.User;

/**
 * 用户登录数据库Db4o操作类
 */
public class UserDB extends BaseDB {


    private static UserDB instance;
    /**
     * Set by add() before the store and by get() when a User is found. deleteAll() leaves it
     * unchanged, so it can still hold a user that is no longer in the file.
     */
    public static User user;


    private UserDB(Context context) {
        super(context);
    }

    /**
     * 获得数据库保存路径
     */
    @Override
    public String getPath() {
        return mContext.getFilesDir() + "/db4o/user_info.db4o";
    }

    /**
     * 获得数据库实例
     */
    public static synchronized UserDB newInstance(Context context) {
        // This is the only accessor, since this class has no getDB(Context). The instance is built
        // once from the application context.
        if (instance == null) {
            instance = new UserDB(context.getApplicationContext());
        }
        return instance;
    }
 

    /**
     * Keeps at most one stored User: the first existing one is deleted before the new one is
     * stored. Returns false when the write fails.
     */
    public synchronized boolean add(final User user) {
        try {
            ObjectContainer db = getDB();
            try {
                // Selects every User, but only the first is deleted below.
                ObjectSet<User> oldResult = db.query(new Predicate<User>() {
                    public boolean match(User props) {
                        return true;
                    }
                });
                if (oldResult.hasNext()) {
                    db.delete(oldResult.next());// 先将内容删除掉
                }
                // Assigned before store(), so the static field changes even when store() then
                // throws and false is returned.
                UserDB.user = user;// 增加一个全局的用户，便于使用
                // 将用户信息写入到数据库中去。
                db.store(user);
            } catch (DatabaseClosedException e1) {
                e1.printStackTrace();
                // A closed or read-only database is printed and reported as false, and finally
                // still closes the container.
                return false;
            } catch (DatabaseReadOnlyException e1) {
                e1.printStackTrace();
                // 是唯读的，则不处理了。
                return false;
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取用户实体
     */
    public synchronized User get() {
        try {
            ObjectContainer db = getDB();
            try {

                ObjectSet<User> props = db.query(new Predicate<User>() {
                    public boolean match(User props) {
                        return true;
                    }
                });
                // Only the first User is returned. When none is found, the code falls through to
                // null and the static field keeps its previous value.
                if (props.hasNext()) {
                    user = props.next();
                    return user;
                }
            } catch (DatabaseClosedException e1) {
                e1.printStackTrace();
            } catch (DatabaseReadOnlyException e1) {
                e1.printStackTrace();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no User is stored and after any caught exception.
        return null;
    }

    /**
     * 删除所有，应用于清空所有数据
     */
    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<User> users = db.query(new Predicate<User>() {
                    public boolean match(User props) {
                        return true;
                    }
                });

                // Deletes every stored User, not just the first as add() does.
                while (users.hasNext())
                    db.delete(users.next());
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

}
