/*
 * Adds up per-article reading time, in whole seconds, for one magazine and uploads it as one
 * detail string. Callers pair startRead(articleId) with endRead(), and each pair adds its elapsed
 * seconds to that article's entry in readBehaviorMap, so repeat visits add up. submitBehavior
 * starts a new thread that closes any open read, joins the entries as "id,seconds" separated by
 * ";", and passes the result to YoucanClient.submitUserBehavior.
 */
package viva.reader.single.common;

import android.util.Log;

import java.util.Collection;
import java.util.HashMap;

import viva.reader.single.exception.NetException;
import viva.reader.single.net.YoucanClient;

/**
 * 本类用于存储用户对杂志文章的阅读行为，
 * 统一用接口提交给SERVER
 */
public class UserBehavior
{
    /**
     * 日志标签
     */
    private static final String LOG_TAG = UserBehavior.class.getSimpleName();
    
    /**
     * 阅读行为提交次数
     */
    public static Integer submitCount = 1;
    

    /**
     * 阅读开始时间
     */
    private Long readStart = 0L;
    
    /**
     * 阅读结束时间
     */
    private Long readEnd = 0L;
    
    /**
     * 杂志id
     */
    private String vmagId;
    
    /**
     * 文章id
     */
    private String articleId;
    
    /**
     * 用户阅读行为缓存map
     */
    private HashMap<String, ReadBehavior> readBehaviorMap;
    
    
    /**
     * The map starts empty, so a submit before any read sends an empty detail string.
     */
    public UserBehavior(String vmagId)
    {
        this.vmagId = vmagId;
        this.readBehaviorMap = new HashMap<String, ReadBehavior>();
    }
    
    
    
    /**
     * 提交用户阅读行为
     */
    public void submitBehavior()
    {
        //读点统计提交线程
        new Thread()
        {
            public void run()
            {
                try
                {
                    // createBehavior runs here on the background thread, so the open read is
                    // closed and the string is built when the thread runs, not when submitBehavior
                    // was called.
                    YoucanClient.submitUserBehavior(vmagId, createBehavior());
                }
                catch(NetException e)
                {
                    // Only NetException is caught and logged. The map is never cleared, so a later
                    // submit sends the full totals again plus anything added since.
                    Log.e(LOG_TAG, "[submit read behavior error]", e);
                }
            }
        }.start();
    }
    
    /**
     * 使用者在阅读某篇文章时调用本方法
     * @param articleId
     */
    public void startRead(String articleId)
    {
        // Replaces any read that is still open without recording it; call endRead first to keep
        // that time.
        this.articleId = articleId;
        this.readStart = System.currentTimeMillis();
    }
    
    /**
     * 使用者在阅读某篇文章结束时调用本方法
     */
    public void endRead()
    {
        this.readEnd = System.currentTimeMillis();
        //未开始阅读时不记录
        if ( readStart.longValue() != 0)
        {
        	// Integer division drops partial seconds. For example, a stored 5 s plus a read from
        	// 1000 ms to 3500 ms gives 5 + 2 = 7, and a read shorter than one second adds 0.
        	if (this.readBehaviorMap.get(this.articleId) != null)
            {
                Long lastReadTime = this.readBehaviorMap.get(this.articleId).getReadTime();
                this.readBehaviorMap.get(this.articleId)
                        .setReadTime(((readEnd - readStart) / 1000) + lastReadTime);
            }
            else
            {
                ReadBehavior readBehavior = new ReadBehavior();
                readBehavior.setArticleId(this.articleId);
                readBehavior.setReadTime((readEnd - readStart) / 1000);
                this.readBehaviorMap.put(this.articleId, readBehavior);
            }
        }
        
        // Resetting both stamps means a second endRead without a new startRead records nothing.
        this.readStart = 0L;
        this.readEnd = 0L;
    }
    
    
    /**
     * 根据缓存的阅读行为构建阅读行为明细，准备提交服务器
     * @return
     */
    private String createBehavior()
    {
        //文章尚未结束阅读时，先结束本次阅读
        if(readStart.longValue() != 0 )
        {
        	// Closes the open read so the article still being read is counted up to this moment.
        	endRead();
        }
        
        StringBuilder sb = new StringBuilder();
        // Entries come out in HashMap iteration order, not in reading order.
        Collection<ReadBehavior> coll = this.readBehaviorMap.values();
        // i counts the entries so the last one gets no separator; for example, two entries give
        // "a,7;b,3".
        int i =0;
        for(ReadBehavior read : coll)
        {
            i++;
            sb.append(read.getArticleId());
            sb.append(",");
            sb.append(read.getReadTime());
            //除最后一项外追加分号
            sb.append((i != coll.size()) ? ";" : "");
        }
        Log.v(LOG_TAG, "the read behavior detail is: " + sb.toString());
        return sb.toString();
    }
    
    
    /**
     * 单篇阅读行为内部类
     */
    private class ReadBehavior
    {
        /**
         * 文章id
         */
        private String articleId;
        
        /**
         * 阅读时间，以秒为单位
         */
        private long readTime;

        public String getArticleId()
        {
            return articleId;
        }

        public void setArticleId(String articleId)
        {
            this.articleId = articleId;
        }

        public long getReadTime()
        {
            return readTime;
        }

        public void setReadTime(long readTime)
        {
            this.readTime = readTime;
        }

    }
}
