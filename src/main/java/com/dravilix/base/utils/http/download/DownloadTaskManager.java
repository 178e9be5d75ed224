/*
 * Serializable holder whose inner DownloadState only groups fields for one download; there is no
 * behavior here.
 */
package com.dravilix.base.utils.http.download;

import java.io.Serializable;

public class DownloadTaskManager implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * Being non-static, each DownloadState is tied to an enclosing DownloadTaskManager instance,
     * which is serialized along with it.
     */
    public class DownloadState implements Serializable {
    	private static final long serialVersionUID = 1L;
    	int downloadState;
        int downloadProgress;
        boolean isDownloadResult;
        public boolean isCreateFile;
        int errorCode;
        
        
    }

    
}
