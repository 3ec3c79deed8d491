/*
 * Plays back a scripted sequence of unit spawns into a BattleScene, read from a set resource.
 * loadSet fills frameData and resets the playback counters. advance is then called once per tick;
 * whenever the current frame's delay runs out, it spawns each listed unit and places it at a point
 * from pathPoints. buildBorderPath can replace the default 128-wide border with one scaled to the
 * screen, and advance reads pathPoints at each spawn.
 */
import java.io.DataInputStream;

class SetAnimator
{
    //per frame: byte 0 is the number of ticks before the first step,
    //bytes 1-25 hold five unit entries of 5 values each (unit id, start location, end location, heading, speed),
    //byte 26 is the number of steps in the frame and byte 27 is the tick period of the following steps
    int frameData[][];
// 0-8 top left to right, 9-17 right side top to bottom
// 18-26 bottom right to left, 27-35 left side bottom to top
    int pathPoints[][] = 
    {
        {0,  0}, {15,  0}, {31,  0}, {47,  0}, {63,  0}, {79,  0}, {95,  0}, {111,  0}, {127, 0},
/*right*/ {127, 0}, {127, 15},  {127, 31},  {127, 47},  {127, 63},  {127, 79},  {127, 95},  {127, 111}, {127, 127},
/*bottom*/{127, 127}, {111,127}, {95,127}, {79,127}, {63,127}, {47,127}, {31,127}, {15,127}, {0,127},
/*left*/ {0,  127},  {0, 111}, {0, 95}, {0, 79}, {0, 63}, {0, 47}, {0, 31}, {0, 15}, {0, 0}
    };
    
    int frameIndex = 0;
    int frameTimer = 0;
    int tickCount = 0;
    /**
     * Counts the steps already fired in the current frame, running from 0 up to the frame's byte
     * 26 inclusive.
     */
    int stepIndex = 0;
    int frameCount = 0;
    
    boolean finished = false;
    
    public SetAnimator()
    {
        // Room for 20 frames of 32 values each. Bytes are sign-extended when copied, so a stored
        // 0xFF reads back as the -1 that marks an empty entry.
        frameData = new int[20][32];
    }
    
// builds a rectangular path around the perimeter at given dimenions
    public void buildBorderPath( int screenX, int screenY)
    {
        // Integer division can leave a gap at the corners: with screenX 100, divX is 12, so the
        // top row ends at 96 while the right side starts at 100.
        int divX = screenX / 8;
        int divY = screenY / 8;
        int pathIndex = 0;
        //top row
        for( int i = 0; i < 9; i++)           
        {
            pathPoints[pathIndex][0] = divX * i;
            pathPoints[pathIndex][1] = 0;
            pathIndex ++;           
        }
        //right side
        for( int i = 0; i < 9; i++ )
        {
            // Each side writes nine points, so the four loops fill all 36 entries, with
            // neighbouring sides sharing their corner point.
            pathPoints[pathIndex][0] = screenX;
            pathPoints[pathIndex][1] = divY * i;
            pathIndex++;
        }
        //bottom
        for( int i = 0; i < 9; i++)
        {
            pathPoints[pathIndex][0] = screenX - (divX * i);
            pathPoints[pathIndex][1] = screenY;
            pathIndex++;
        }
        //left
        for( int i = 0; i < 9; i++)
        {
            pathPoints[pathIndex][0] = 0;
            pathPoints[pathIndex][1] = screenY - (divY * i);
            pathIndex++;
        }
    }
    
    
    public void loadSet( int setIndex)
    {
        try
        {
            byte[] frameBuf = new byte[32];
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream( "/sets/adder" + setIndex + ".set"));
            //get number of frames;
            in.readFully( frameBuf, 0, 2);
            // The product of the two header bytes is a byte count: 4 and 16 give 64, which is two
            // 32-byte frames.
            int dimensions = frameBuf[0] * frameBuf[1]; //wasteful but whatever
            frameCount = dimensions / 32;

            for( int i = 0; i < frameCount; i++)
            {
                in.readFully( frameBuf, 0, 32);
                for( int j = 0; j < 32; j++)
                {
                    frameData[i][j] = frameBuf[j];
                }
            }
            
            in.close();
            
        }
        catch( Exception e)
        {
        }
        
        // These resets also run when reading fails, but frameCount and frameData then keep
        // whatever was read before the failure.
        frameIndex = 0;
        frameTimer = 0;
        tickCount = 0;
        stepIndex = 0;
        
        finished = false;
    }
    
    
    public void advance( BattleScene b, int speed)
    {
        if(finished)
            return;
        
        int stepsToLoad;
        
        if(stepIndex == 0)
        {
            // The first step waits for byte 0, and later steps wait for byte 27. Both are scaled
            // by speed/2, so a delay of 3 at speed 4 waits 6 ticks, while speed 1 gives 0 and
            // fires on every tick.
            stepsToLoad = frameData[frameIndex][0] * (speed / 2);
        }
        else
        {
            stepsToLoad = frameData[frameIndex][27] * (speed / 2);
        }
        
        frameTimer++;
        
        if( frameTimer >= stepsToLoad )
        {
            frameTimer = 0;
            
            //for each monster entry
            for( int i = 0; i < 5; i++)
            {
                // Each entry takes five values starting at 1+i*5, so entry 2 uses indices 11 to
                // 15.
                if( frameData[frameIndex][1+(i*5)+0] != -1)
                {
                    int unitId = frameData[frameIndex][1+(i*5)+0];
                    
                    int startingLocation = frameData[frameIndex][1+(i*5)+1];
                    int endingLocation = frameData[frameIndex][1+(i*5)+2];
                    int heading = frameData[frameIndex][1+(i*5)+3];
                    int unitSpeed = frameData[frameIndex][1+(i*5)+4];
                    
                    b.spawnUnit( unitId, startingLocation, 0,0,-1,-1);
                    if( !b.spawnFailed )
                    {
                        int side = b.lastSide;
                        int index = b.lastIndex;
                        
                        int viewX = b.viewOffset[0];
                        int viewY = b.viewOffset[1];
                        
                        int offsetX = 0;
                        int offsetY = 0;
                        
                        // The ending location's range picks its edge of the border, and the point
                        // is then shifted away from that edge by the view offset: upward for top,
                        // right for right, down for bottom, left for left.
                        if(endingLocation < 9)
                            offsetY = -viewY;
                        else if( endingLocation >= 9 && endingLocation < 18)
                        offsetX = viewX;
                        else if( endingLocation >= 18 && endingLocation < 27)
                            offsetY = viewY;
                        else if(endingLocation >= 27)
                            offsetX = -viewX;
                        
                        int x = pathPoints[endingLocation][0] + offsetX;
                        int y = pathPoints[endingLocation][1] + offsetY;
                        
                        // Positions are stored at 64 times the path coordinates, and heading and
                        // speed at 15 times their byte values.
                        b.units[side][index].positions[0] = x * 64;
                        b.units[side][index].positions[1] = y * 64;
                        
                        //update its heading/speed if supplied (not -1)
                        if(heading != -1)
                        {
                            b.units[side][index].heading = (heading * 15);
                        }
                        if( unitSpeed != -1)
                        {
                            b.units[side][index].speed = (unitSpeed *15);
                        }
                    }
                }
            }
            
            // A frame fires byte 26 plus one steps, so with byte 26 equal to 2 it spawns three
            // times before moving to the next frame.
            if( stepIndex == frameData[frameIndex][26] )
            {
                frameIndex++;
                stepIndex = 0;
                if(frameIndex == frameCount)
                    finished = true;
            }
            else
            {
                stepIndex++;
            }
            
        }
    }
            
}
