/*
 * Holds one set of meeting permission flags together with a channel number, as plain fields with
 * getters and setters. A new instance grants nothing and has channel 0. setPresiderAuth turns
 * every flag on, and the copy constructor clones another instance's flags while choosing the
 * channel by the rule described there.
 */
package com.valbetro.mvm.model;

public class AuthInfo {
    
    /**
     * Sentinel passed to the copy constructor; it is not stored as a channel, since the copy gets
     * channel 1 instead.
     */
    public final static int ROOM_AUTH_CHANNEL = -1;
    
    // 채널
    private int channel;
    
    // 오디오 공유
    private boolean audio;
    
    // 보드 공유
    private boolean board;
    
    // 미디어 공유
    private boolean media;
    
    // 화면 공유
    private boolean share;
    
    // 화면 공유 제어
	private boolean shareControl;
    
    // 채팅
    private boolean text_chat;
    
    // 회의 녹화
    private boolean record;
    
    // 프레임 변경
    private boolean framerate_change;
    
    // 문서 저장 및 출력
    private boolean doc_save_print;
    
    // 전체 지우기
    private boolean erase_all;

    public boolean isShareControl() {
		return shareControl;
	}

	public void setShareControl(boolean shareControl) {
		this.shareControl = shareControl;
	}

	public AuthInfo() {
    }
    
    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isBoard() {
        return board;
    }

    public void setBoard(boolean board) {
        this.board = board;
    }

    public boolean isMedia() {
        return media;
    }

    public void setMedia(boolean media) {
        this.media = media;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isText_chat() {
        return text_chat;
    }

    public void setText_chat(boolean text_chat) {
        this.text_chat = text_chat;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isFramerate_change() {
        return framerate_change;
    }

    public void setFramerate_change(boolean framerate_change) {
        this.framerate_change = framerate_change;
    }

    public boolean isDoc_save_print() {
        return doc_save_print;
    }

    public void setDoc_save_print(boolean doc_save_print) {
        this.doc_save_print = doc_save_print;
    }

    public boolean isErase_all() {
        return erase_all;
    }

    public void setErase_all(boolean erase_all) {
        this.erase_all = erase_all;
    }

    /**
     * Copies all ten flags from ai, which must not be null. The channel argument only selects
     * where the channel comes from: -1 gives channel 1, and any other value keeps ai's channel, so
     * copying an instance on channel 3 with argument 5 yields channel 3.
     */
    public AuthInfo(AuthInfo ai, int channel) {
        if( channel == ROOM_AUTH_CHANNEL)
            this.channel = 1;
        else
            this.channel = ai.getChannel();
        this.audio = ai.isAudio();
        this.board = ai.isBoard();
        this.media = ai.isMedia();
        this.share = ai.isShare();
        this.shareControl =ai.isShareControl();
        this.text_chat = ai.isText_chat();
        this.record = ai.isRecord();
        this.framerate_change = ai.isFramerate_change();
        this.doc_save_print = ai.isDoc_save_print();
        this.erase_all = ai.isErase_all();
    }
    
    // 모든 권한을 부여한다.
    public void setPresiderAuth() {
        // The channel is left unchanged; only the ten flags, shareControl included, are set to
        // true.
        audio = true;
        board = true;
        media = true;
        share = true;
        shareControl = true;
        text_chat = true;
        record = true;
        framerate_change = true;
        doc_save_print = true;
        erase_all = true;
    }

    @Override
    public String toString() {
        // Lists the channel and every flag, so a new field belongs both here and in the copy
        // constructor.
        return "AuthInfo [channel=" + channel + ", audio=" + audio
                + ", board=" + board + ", media=" + media + ", share=" + share + ", shareControl=" + shareControl
                + ", text_chat=" + text_chat + ", record=" + record
                + ", framerate_change=" + framerate_change + ", doc_save_print="
                + doc_save_print + ", erase_all=" + erase_all + "]";
    }
}
