/*
 * Mutable holder for a download task's id, title, type and flags, filled by constructors or by
 * with* setters that return this for chaining. OCSDownloadInfo's task constructor turns id, title,
 * type and flags into lesson id, name, index and version.
 */
package com.quavivik.ocs.download;

public class DownloadTaskBuilder
{

    // 任务状态
    public int state;

    public int priority;

    public long id;

    public String title;

    public int type;

    public int flags;

    public DownloadTaskBuilder()
    {
    }
    
    /**
     * 建造者
     * @param id
     * @param title
     * @param type
     */
    public DownloadTaskBuilder(long id, String title, int type)
    {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    /**
     * 建造者
     * @param id
     * @param title
     * @param type
     * @param flags
     */
    public DownloadTaskBuilder(long id, String title, int type, int flags)
    {
        this.id = id;
        this.title = title;
        this.type = type;
        this.flags = flags;
    }

    public DownloadTaskBuilder withId(long id)
    {
        this.id = id;
        return this;
    }

    public DownloadTaskBuilder withTitle(String title)
    {
        this.title = title;
        return this;
    }

    public DownloadTaskBuilder withFlags(int flags)
    {
        this.flags = flags;
        return this;
    }

    public DownloadTaskBuilder withType(int type)
    {
        this.type = type;
        return this;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

}
