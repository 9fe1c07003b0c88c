       IDENTIFICATION DIVISION.
      * Returns its parameter times 10 plus the number of calls since
      * it was loaded or cancelled.
       PROGRAM-ID. COUNTER.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-CALLS PIC 9(4) VALUE 0.
       LINKAGE SECTION.
       01 LS-NUMBER PIC 9.
       PROCEDURE DIVISION USING LS-NUMBER.
           ADD 1 TO WS-CALLS.
           COMPUTE RETURN-CODE = LS-NUMBER * 10 + WS-CALLS.
           GOBACK.
