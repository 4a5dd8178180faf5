/*
 * Holds fixed-size byte arrays, ten-entry string and int tables with counts starting at zero, and
 * parallel offset and size arrays, all allocated at construction.
 */
package com.talrolin.data;

class SessionState {
    private byte[] seed = new byte[32];
    protected byte[] payload = new byte[1024];
    protected byte[] header = new byte[70];
	protected byte[] keyBuffer = new byte[35];
	protected byte[] ivBuffer = new byte[40];
	protected byte[] macBuffer = new byte[35];
	protected byte[] lengthBytes = new byte[4];
    protected String[] stringTable = new String[10];
    protected int stringCount = 0;
    protected int[] intTable = new int[10];
    protected int intCount = 0;
    protected int[] offsets = new int[10];
    protected int[] sizes = new int[10];

	private TokenBuffer tokenBuffer;
	private Sink sink;
	private Cursor2 cursor;
	private Reader reader;

    protected Cache cache;
	
	protected BufferPool bufferPool;
	
	protected Writer writer;

    /**
     * Creates a fresh helper of each type, each with its own Marker; the first four stay private
     * to this class.
     */
    SessionState(){
		tokenBuffer = new TokenBuffer();
		sink = new Sink();
		cursor = new Cursor2();
		reader = new Reader();

		cache = new Cache();
		bufferPool = new BufferPool();
     	writer = new Writer();
    }
        
}
