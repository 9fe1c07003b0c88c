       IDENTIFICATION DIVISION.
      * Displays its command line and, when called with a parameter,
      * copies the command line into it.
       PROGRAM-ID. SHOWARGS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-ARGS PIC X(80).
       LINKAGE SECTION.
       01 LS-ARGS PIC X(40).
       PROCEDURE DIVISION USING LS-ARGS.
           ACCEPT WS-ARGS FROM COMMAND-LINE.
           DISPLAY "ARGS: " FUNCTION TRIM(WS-ARGS).
           IF ADDRESS OF LS-ARGS NOT = NULL
               MOVE WS-ARGS TO LS-ARGS
           END-IF.
           GOBACK.
