/*
 * Holds the settings for one sound resource: a command byte, a resource id, a loop flag and a
 * delay, kept in public fields and accessor pairs.
 */
package viva.reader.single.read;

public class SoundLayer extends BaseLayer {

    protected static final String TAG = SoundLayer.class.getSimpleName();

    public byte cmd;// 指令字段 1字节
    public int id;// 对应资源 id 4字节
    private byte iIsLoop;// 循环标志 1字节
    private int iDelay;// 延迟执行 4字节

    /**
     * cmd and id are set to 0 here; the loop flag and the delay keep Java's default of 0.
     */
    public SoundLayer() {
        this.cmd = 0;
        this.id = 0;
    }

    public void play() {

    }

    public void setLoop(byte isLoop) {
        this.iIsLoop = isLoop;
    }

    public byte getLoop() {
        return this.iIsLoop;
    }

    public void setDelay(int delay) {
        this.iDelay = delay;
    }

    public int getDelay() {
        return this.iDelay;
    }
}
