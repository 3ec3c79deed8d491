import java.io.IOException;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//class that summarizes things needed to render a tile based map
class TileMapRenderer {
  int viewWidth, viewHeight;
  Image tileImages[] = new Image[32];  //at most 32 tiles are stored in memory at a time.
  int scrollX = 0;
  int scrollY = 0;
  int tileCapacity = 32;   //the amount of tiles the tile images can store
  int scrollableX = 0; //wheter or not the map can scroll;
  int scrollableY = 0;
  int[] tileUsed = new int[32];   //1 for each tile index used by the current map
  byte[] tileMap = new byte[800];
  /**
   * These are one-element arrays so that in.read can fill them directly.
   */
  byte[] tileColumns = new byte[1];
  byte[] tileRows = new byte[1];	//these values are in the actual tile block sense
  	
  public TileMapRenderer()
  {
  }
  
  public void setViewSize( int w, int h)	//size of the canvas, which can be customized to the device
  {
    viewWidth = w;
    viewHeight = h;
  }
  
  /*loads tile data and sets up images to be loaded after*/
  void loadTileSet( int index)	
  {
    for ( int i = 0; i < 32; i++ )
      tileUsed[i] = 0;

    try
    {
      DataInputStream in = new DataInputStream(getClass().getResourceAsStream( "/sets/tile" + index + ".set"));
      in.read( tileColumns, 0, 1);
      in.read( tileRows, 0, 1);
      // The header's columns times rows gives the byte count; it must fit the 800-byte map.
      in.readFully( tileMap, 0, tileColumns[0] * tileRows[0] );
      in.close();
      
      // The total stays the same when the column count divides by 4: 16 by 5 becomes 4 by 20,
      // still 80 entries.
      tileColumns[0] /= 4;
      tileRows[0] *= 4;
        
      scrollX = 0;
      scrollableX = 0;
      scrollableY = 0;
      // Starts scrolled to the bottom of the map. Tiles are 44 by 52 pixels, so 20 rows give 1040
      // - 312 = 728.
      scrollY = (tileRows[0] * 52) - 312; 

      if( tileColumns[0] > 4 )
        scrollableX = 1; 
      if( tileRows[0] > 4 )
        scrollableY = 1; 


      //put the tiles used in index so that only used tiles are loaded, not more.
      for( int i = 0; i < (tileColumns[0]*tileRows[0]); i++ )  //for the ammount of tiles it takes up
      {
        // Each map byte indexes the 32-slot arrays, so tile values must be 0 to 31.
        tileUsed[tileMap[i]] = 1;          //add the number to the list
      }   
    }
    catch( Exception e )
    {
    }
  }
  
  //loads the images of the tiles flagged as used
  void loadTileImages( int bkg )
  {
    try
    {       
      for( int i = 0; i < 32; i ++)
        if( tileUsed[i] == 1)
        {
          // An IOException stops the loop, and the tiles after the failing one stay unloaded.
          tileImages[i] = Image.createImage( "/nbkg" + bkg + "/til" + i + ".png");
        }
      
    }catch( IOException e) {}
  }
  
  void draw(Graphics g)
  {

    if(scrollableX == 1)
    {
        if(scrollX < 0)
            scrollX = 0;
        // The highest scroll is the map width minus 160; 6 columns give 264 - 160 = 104.
        if( scrollX > ((tileColumns[0] * 44) - 160))
            scrollX = ((tileColumns[0]  * 44) - 160);
    }
    if( scrollableY == 1)
    {
        if( scrollY < 0)
            scrollY = 0;
        if( scrollY > ((tileRows[0] * 52) - 160))
            scrollY = ((tileRows[0] * 52) - 160);
    }

    
    /*
    When there is an uneven amount of tiles on a plane ( say 4.5 )  
    then two edge tiles must be cut off if they are aligned with
    view edge. this is solved by letting the tile that is
    offscreen be rounded down, the first tile will then be
    offscreen while the edge tile will line up with screen edge.
    */
    
    //draw background, and do so with as few draws as possible

    int offsetX = -scrollX % 44;
    // A negative remainder makes the first row start partly above the view; scrollY 60 gives
    // offsetY -8 and tileRow 1.
    int offsetY = -scrollY % 52;

    int tileRow = scrollY / 52;
    int tileCol = scrollX / 44;

    int h = 0;
    int w = offsetX;

    int widthToDraw = 4;
    int heightToDraw = 4;
    
    if( viewWidth <= 96 )
        widthToDraw = 3;
    if( viewHeight <= 96)
        heightToDraw = 3;
    if( viewHeight <= 54)
        heightToDraw = 2;
    
    //draw all the tiles
    for( int i = 0; i < heightToDraw + scrollableY && tileRow < tileRows[0]; i ++)  //h ( this should scroll )
    {
      // A scrollable axis draws one extra row or column to cover the partial tile at the far edge,
      // but none past the map's last row or column.
      int startingIndex = tileRow * tileColumns[0];
      for( int j = 0; j < widthToDraw + scrollableX && j + tileCol < tileColumns[0]; j++)  //w ( this should scroll )
      {
        // The map is row-major, so an entry is found at row times columns plus column.
        byte value = tileMap[ startingIndex + j + tileCol ] ;
        g.drawImage( tileImages[ value ], w, offsetY, g.TOP | g.LEFT );
        w += 44;
      }
      w = offsetX;
      offsetY += 52;
      tileRow ++;
    }
    
  }
  

}
