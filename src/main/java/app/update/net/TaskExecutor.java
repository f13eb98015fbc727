/*
 * Runs AsyncTask instances on one shared fixed pool of five threads, reached through a lazily
 * created singleton; tasks wait in the pool's queue while all five threads are busy.
 */
package app.update.net;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public static volatile TaskExecutor instance;

    public static ExecutorService executor;


    public TaskExecutor(){
        //创建一个固定容量的线程池
        executor= Executors.newFixedThreadPool(5);
    }

    //双重校验锁实现单例模式
    public static TaskExecutor getInstance() {
        if (instance == null){
            synchronized (UpdateRequest.class){
                if (instance==null){
                    instance = new TaskExecutor();
                }
            }
        }

        return instance;
    }

    public void execute(AsyncTask<Void, ?, ?> task){

        // Passes an empty Void array as the task's parameters, since every task here is typed to
        // take Void.
        task.executeOnExecutor(executor, new Void[0]);

    }
}
